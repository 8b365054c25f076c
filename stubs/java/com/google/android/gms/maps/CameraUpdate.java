// Stand-in for the maps library's camera move: a new target and/or zoom, or a box to fit in the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    /** A null target or a NaN zoom keeps the camera's own. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(GoogleMap map) {
        CameraPosition current = map.getCameraPosition();
        if (bounds == null) {
            return new CameraPosition.Builder().target(target != null ? target : current.target)
                    .zoom(Float.isNaN(zoom) ? current.zoom : zoom).build();
        }
        double west = GoogleMap.x(bounds.southwest);
        double east = GoogleMap.x(bounds.northeast);
        double north = GoogleMap.y(bounds.northeast);
        double south = GoogleMap.y(bounds.southwest);
        double scale = Math.min((map.width() - 2 * padding) / (east - west),
                (map.height() - 2 * padding) / (south - north));
        return new CameraPosition.Builder().target(GoogleMap.latLng((west + east) / 2, (north + south) / 2))
                .zoom((float) (Math.log(scale / map.worldSize(0)) / Math.log(2))).build();
    }
}
