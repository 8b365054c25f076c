// Stand-in for the clustering library's quad tree item: anything with a point.
package com.google.maps.android.d;

public interface b {
    com.google.maps.android.b.b d();
}
