// Stand-in for the clustering library's spherical Mercator projection onto a square world of the given width.
package com.google.maps.android.c;

import com.google.android.gms.maps.model.LatLng;

public final class b {
    private final double worldWidth;

    public b(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    /** x runs east from 180° W, y south from the top. */
    public com.google.maps.android.b.b a(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new com.google.maps.android.b.b((position.longitude / 360 + 0.5) * worldWidth, y * worldWidth);
    }
}
