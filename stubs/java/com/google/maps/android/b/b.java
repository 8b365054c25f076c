// Stand-in for the clustering library's point (a = x, b = y).
package com.google.maps.android.b;

public final class b {
    public final double a;
    public final double b;

    public b(double x, double y) {
        a = x;
        b = y;
    }
}
