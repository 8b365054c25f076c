// Stand-in for the clustering library's marker collection: the markers it put on the map for one kind of owner.
package com.google.maps.android.a;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Set;

public final class i {
    private final GoogleMap map;
    private final Set<Marker> markers = new HashSet<Marker>();

    i(GoogleMap map) {
        this.map = map;
    }

    public Marker add(MarkerOptions options) {
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    public void remove(Marker marker) {
        if (markers.remove(marker)) {
            marker.remove();
        }
    }

    /** Removes all its markers from the map. */
    public void a() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
