// Stand-in for the clustering library's algorithm: keeps items and groups them into clusters for a zoom.
package com.google.maps.android.clustering.algo;

import java.util.Collection;
import java.util.Set;

public interface Algorithm {
    void addItems(Collection items);

    void clearItems();

    Set getClusters(double zoom);

    Collection getItems();
}
