// Stand-in for the clustering library's cluster: a position standing for a group of items.
package com.google.maps.android.a;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface a_2 {
    LatLng a();

    Collection b();

    int c();
}
