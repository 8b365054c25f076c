// Stand-in for the clustering library's spherical Mercator projection onto a square world of the given width.
package com.google.maps.android.projection;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

public final class SphericalMercatorProjection {
    private final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    /** x runs east from 180° W, y south from the top. */
    public Point toPoint(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new Point((position.longitude / 360 + 0.5) * worldWidth, y * worldWidth);
    }
}
