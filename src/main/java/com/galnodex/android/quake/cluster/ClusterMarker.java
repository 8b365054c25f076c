package com.galnodex.android.quake.cluster;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.a.b_2;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Wraps one item as a single-member entry. Position and projected point are computed once, in the
 * constructor.
 */
final class ClusterMarker implements com.google.maps.android.a.a_2, com.google.maps.android.d.b {

    final b_2 clusterItem;
    private final LatLng position;
    private final com.google.maps.android.b.b point;
    private Set clusterItems;

    @Override
    public final Collection b() {
        return clusterItems;
    }

    ClusterMarker(b_2 clusterItem) {
        this.clusterItem = clusterItem;
        this.position = clusterItem.a();
        // Uses the same shared gridSize as DistanceClusterAlgorithm, so points and search spans
        // are in matching units.
        this.point = DistanceClusterAlgorithm.gridSize.a(position);
        // Collections.singleton is immutable, so callers of b() cannot change it.
        clusterItems = Collections.singleton(this.clusterItem);
    }

    @Override
    public final com.google.maps.android.b.b d() {
        return point;
    }

    @Override
    public final LatLng a() {
        return position;
    }

    @Override
    public final int c() {
        return 1;
    };
}
