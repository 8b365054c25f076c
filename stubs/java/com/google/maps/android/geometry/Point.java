// Stand-in for the clustering library's point.
package com.google.maps.android.geometry;

public final class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
