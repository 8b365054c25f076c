// Stand-in for the clustering library's renderer: turns the manager's clusters into markers.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;

import java.util.Set;

public interface ClusterRenderer {
    /** Shows these clusters in place of those shown before. */
    void onClustersChanged(Set clusters);

    /** The item (ClusterItem) or cluster (Cluster) that a marker stands for, or null. */
    Object ownerOf(Marker marker);
}
