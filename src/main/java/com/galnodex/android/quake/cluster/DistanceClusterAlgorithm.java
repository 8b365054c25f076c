/*
 * Groups cluster items for the map by distance. Each item is wrapped in a ClusterMarker that holds
 * its projected point, and the marker is stored in both a list and a quadtree. getClusters walks
 * the list in insertion order and searches the quadtree in a square around each unvisited item;
 * the square's side halves with each zoom level. Each search either returns the item alone or
 * starts a StaticCluster from it, moving items held by an earlier cluster when the new one is at
 * least as close. Every read and write of the list and tree locks on the quadtree, so adding,
 * clearing and clustering do not interleave.
 */
package com.galnodex.android.quake.cluster;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DistanceClusterAlgorithm implements Algorithm {
    /**
     * A world width of 1.0 maps the whole world to 0..1, so the search spans below are fractions
     * of the world width.
     */
    final static SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1.0D);
    /**
     * The order of this list decides which items become cluster centers.
     */
    private final Collection<ClusterMarker> items = new ArrayList<ClusterMarker>();
    private final PointQuadTree quadTree;

    public DistanceClusterAlgorithm() {
        quadTree = new PointQuadTree();
    }

    @Override
    public final void addItems(Collection itemsToAdd) {
        // The lock is taken once per item, so a getClusters call from another thread can run
        // between items of one batch.
        for (ClusterItem item : (Collection<ClusterItem>) itemsToAdd) {
            ClusterMarker marker = new ClusterMarker(item);
            synchronized (quadTree) {
                items.add(marker);
                quadTree.add(marker);
            }
        }

    }

    @Override
    public final void clearItems() {
        synchronized (quadTree) {
            items.clear();
            quadTree.clear();
        }
    }

    @Override
    public final Set getClusters(double zoom) {
        // Zoom is truncated, so zoom 10.9 uses the same span as 10. At zoom 10 the span is 100 /
        // 2^12 / 256 = 100 / 1048576 ≈ 0.0000954 of the world width.
        final int intZoom = (int) zoom;
        // Search span in projected units, halved with every zoom level
        final double zoomSpecificSpan = 1.0D * 100.0D / Math.pow(2.0D, (intZoom + 2)) / 256.0D;

        // visitedCandidates stops grouped items from starting clusters of their own.
        // distanceToCluster and itemToCluster record, for each item, the squared distance to its
        // current cluster and that cluster.
        Set<ClusterMarker> visitedCandidates = new HashSet<ClusterMarker>();
        Set results = new HashSet();
        Map<ClusterMarker, Double> distanceToCluster = new HashMap<ClusterMarker, Double>();
        Map<ClusterMarker, StaticCluster> itemToCluster = new HashMap<ClusterMarker, StaticCluster>();

        synchronized (quadTree) {
            for (ClusterMarker candidate : items) {
                if (visitedCandidates.contains(candidate)) {
                    // Candidate is already part of another cluster.
                    continue;
                }

                Point point = candidate.getPoint();
                // A square of side span centered on the candidate.
                Bounds searchBounds = new Bounds(
                        point.x - zoomSpecificSpan / 2.0D, point.x + zoomSpecificSpan / 2.0D,
                        point.y - zoomSpecificSpan / 2.0D, point.y + zoomSpecificSpan / 2.0D);
                Collection<ClusterMarker> markersInRange = quadTree.search(searchBounds);
                // The search includes the candidate itself, so a size of 1 means nothing else is
                // near. The ClusterMarker is then returned as its own one-item Cluster, and its
                // recorded distance of 0 keeps later clusters from taking it unless their center
                // is at the same point.
                if (markersInRange.size() == 1) {
                    // Only the current marker is in range. Just add the single item to the results.
                    results.add(candidate);
                    visitedCandidates.add(candidate);
                    distanceToCluster.put(candidate, 0.0D);
                    continue;
                }
                // The cluster is placed at the candidate's position, not at the mean of its
                // members.
                StaticCluster cluster = new StaticCluster(candidate.clusterItem.getPosition());
                results.add(cluster);

                for (ClusterMarker clusterItem : markersInRange) {
                    Double currentDistance = distanceToCluster.get(clusterItem);
                    double distance = distanceSquared(clusterItem.getPoint(), candidate.getPoint());
                    // Only a strictly smaller stored distance keeps an item where it is, so on a
                    // tie it moves to the newer cluster.
                    if (currentDistance != null) {
                        // Item already belongs to another cluster. Check if it's closer to this cluster.
                        if (currentDistance < distance) {
                            continue;
                        }
                        // Move item to the closer cluster.
                        itemToCluster.get(clusterItem).remove(clusterItem.clusterItem);
                    }
                    distanceToCluster.put(clusterItem, distance);
                    cluster.add(clusterItem.clusterItem);
                    itemToCluster.put(clusterItem, cluster);
                }
                // Every found item is marked visited, including those kept by an earlier cluster,
                // so none of them starts a cluster later.
                visitedCandidates.addAll(markersInRange);
            }
        }
        return results;
    }

    /**
     * Squared distances give the same ordering as real distances without a square root.
     */
    private static double distanceSquared(Point a, Point b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    @Override
    public final Collection getItems() {
        // Builds a new list under the lock, so the caller can iterate it while items are added or
        // cleared.
        List<ClusterItem> results = new ArrayList();
        synchronized (quadTree) {
            for (ClusterMarker marker : items) {
                results.add(marker.clusterItem);
            }
        }
        return results;
    }

}
