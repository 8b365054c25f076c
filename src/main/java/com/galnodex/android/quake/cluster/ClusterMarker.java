package com.galnodex.android.quake.cluster;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Wraps one item as a single-member entry. Position and projected point are computed once, in the
 * constructor.
 */
final class ClusterMarker implements Cluster, PointQuadTree.Item {

    final ClusterItem clusterItem;
    private final LatLng position;
    private final Point point;
    private Set clusterItems;

    @Override
    public final Collection getItems() {
        return clusterItems;
    }

    ClusterMarker(ClusterItem clusterItem) {
        this.clusterItem = clusterItem;
        this.position = clusterItem.getPosition();
        // Uses the same shared projection as DistanceClusterAlgorithm, so points and search spans
        // are in matching units.
        this.point = DistanceClusterAlgorithm.PROJECTION.toPoint(position);
        // Collections.singleton is immutable, so callers of getItems() cannot change it.
        clusterItems = Collections.singleton(this.clusterItem);
    }

    @Override
    public final Point getPoint() {
        return point;
    }

    @Override
    public final LatLng getPosition() {
        return position;
    }

    @Override
    public final int getSize() {
        return 1;
    };
}
