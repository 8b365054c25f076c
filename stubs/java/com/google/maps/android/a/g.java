// Stand-in for the clustering library's item click listener.
package com.google.maps.android.a;

public interface g {
    boolean a(b_2 item);
}
