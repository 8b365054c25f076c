// Stand-in for the clustering library's item info-window click listener.
package com.google.maps.android.a;

public interface h {
    void b(b_2 item);
}
