// Stand-in for the clustering library's static cluster: a fixed position and the items added to it.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Compared by identity, unlike the library's, which compares center and items.
 */
public final class StaticCluster implements Cluster {
    private final LatLng center;
    private final List<ClusterItem> items = new ArrayList<ClusterItem>();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    public void add(ClusterItem item) {
        items.add(item);
    }

    public void remove(ClusterItem item) {
        items.remove(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public Collection getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }
}
