// Stand-in for the clustering library's cluster: a position standing for a group of items.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster {
    LatLng getPosition();

    Collection getItems();

    int getSize();
}
