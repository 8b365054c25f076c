// Stand-in for the clustering library's item: anything with a position.
package com.google.maps.android.a;

import com.google.android.gms.maps.model.LatLng;

public interface b_2 {
    LatLng a();
}
