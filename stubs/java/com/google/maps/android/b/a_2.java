// Stand-in for the clustering library's bounds: an axis-aligned box, edges included.
package com.google.maps.android.b;

public final class a_2 {
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    public a_2(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public boolean contains(b point) {
        return point.a >= minX && point.a <= maxX && point.b >= minY && point.b <= maxY;
    }

    public boolean intersects(a_2 other) {
        return other.minX <= maxX && other.maxX >= minX && other.minY <= maxY && other.maxY >= minY;
    }
}
