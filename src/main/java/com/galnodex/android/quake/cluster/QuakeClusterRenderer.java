package com.galnodex.android.quake.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the cluster manager's clusters into markers through the manager's two marker collections: a cluster the
 * subclass wants clustered gets one marker, the items of any other cluster get one each. An item's marker is kept
 * while the item stays shown on its own; cluster markers are made anew on each render.
 */
public abstract class QuakeClusterRenderer implements ClusterRenderer {
    private final ClusterManager clusterManager;
    private final Map<ClusterItem, Marker> itemMarkers = new HashMap<ClusterItem, Marker>();
    private final Map<Cluster, Marker> clusterMarkers = new HashMap<Cluster, Marker>();
    private final Map<Marker, Object> owners = new HashMap<Marker, Object>();
    private Set clusters = Collections.emptySet();

    protected QuakeClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        this.clusterManager = clusterManager;
    }

    protected abstract boolean shouldCluster(Cluster cluster);

    protected abstract void prepareClusterMarker(Cluster cluster, MarkerOptions options);

    protected abstract void prepareItemMarker(ClusterItem item, MarkerOptions options);

    /** Called for an item whose marker is kept from the last render. */
    protected abstract void updateItemMarker(ClusterItem item, Marker marker);

    protected abstract void onMarkersRendered();

    @Override
    public final void onClustersChanged(Set newClusters) {
        Set<ClusterItem> items = new LinkedHashSet<ClusterItem>();
        List<Cluster> clustered = new ArrayList<Cluster>();
        for (Cluster cluster : (Set<Cluster>) newClusters) {
            if (shouldCluster(cluster)) {
                clustered.add(cluster);
            } else {
                items.addAll(cluster.getItems());
            }
        }
        for (Iterator<Map.Entry<ClusterItem, Marker>> it = itemMarkers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<ClusterItem, Marker> entry = it.next();
            if (!items.contains(entry.getKey())) {
                clusterManager.getMarkerCollection().remove(entry.getValue());
                owners.remove(entry.getValue());
                it.remove();
            }
        }
        for (Marker marker : clusterMarkers.values()) {
            clusterManager.getClusterMarkerCollection().remove(marker);
            owners.remove(marker);
        }
        clusterMarkers.clear();
        for (ClusterItem item : items) {
            Marker marker = itemMarkers.get(item);
            if (marker != null) {
                updateItemMarker(item, marker);
            } else {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                prepareItemMarker(item, options);
                marker = clusterManager.getMarkerCollection().add(options);
                itemMarkers.put(item, marker);
                owners.put(marker, item);
            }
        }
        for (Cluster cluster : clustered) {
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
            prepareClusterMarker(cluster, options);
            Marker marker = clusterManager.getClusterMarkerCollection().add(options);
            clusterMarkers.put(cluster, marker);
            owners.put(marker, cluster);
        }
        clusters = newClusters;
        onMarkersRendered();
    }

    @Override
    public final Object ownerOf(Marker marker) {
        return owners.get(marker);
    }

    /** The item's own marker, or null when it is not shown on its own. */
    public final Marker getMarker(ClusterItem item) {
        return itemMarkers.get(item);
    }

    /** The cluster's marker, or null when its items are shown on their own. */
    public final Marker getMarker(Cluster cluster) {
        return clusterMarkers.get(cluster);
    }

    /** The clusters of the last render. */
    public final Set getClusters() {
        return clusters;
    }

    /** Forgets the markers and clusters, after the manager's marker collections were cleared. */
    public final void clearMarkers() {
        itemMarkers.clear();
        clusterMarkers.clear();
        owners.clear();
        clusters = Collections.emptySet();
    }
}
