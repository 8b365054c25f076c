// Stand-in for the clustering library's cluster click listener.
package com.google.maps.android.a;

public interface e {
    boolean a(a_2 cluster);
}
