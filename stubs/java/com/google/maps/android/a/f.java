// Stand-in for the clustering library's cluster info-window click listener.
package com.google.maps.android.a;

public interface f {
    void b(a_2 cluster);
}
