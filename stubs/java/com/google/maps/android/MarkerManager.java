// Stand-in for the clustering library's marker manager: collections of the markers it puts on a map.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Set;

public final class MarkerManager {
    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    /** The markers it put on the map for one kind of owner. */
    public final class Collection {
        private final Set<Marker> markers = new HashSet<Marker>();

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
        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }
}
