// Stand-in for the clustering library's algorithm: keeps items and groups them into clusters for a zoom.
package com.google.maps.android.a.a;

import java.util.Collection;
import java.util.Set;

public interface a_2 {
    void a(Collection items);

    void a();

    Set a(double zoom);

    Collection b();
}
