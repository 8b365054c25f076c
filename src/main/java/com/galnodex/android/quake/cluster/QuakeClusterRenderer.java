package com.galnodex.android.quake.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.a.a_2;
import com.google.maps.android.a.b_2;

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
public abstract class QuakeClusterRenderer implements com.google.maps.android.a.d {
    private final com.google.maps.android.a.c clusterManager;
    private final Map<b_2, Marker> itemMarkers = new HashMap<b_2, Marker>();
    private final Map<a_2, Marker> clusterMarkers = new HashMap<a_2, Marker>();
    private final Map<Marker, Object> owners = new HashMap<Marker, Object>();
    private Set clusters = Collections.emptySet();

    protected QuakeClusterRenderer(Context context, GoogleMap map, com.google.maps.android.a.c clusterManager) {
        this.clusterManager = clusterManager;
    }

    protected abstract boolean shouldCluster(a_2 cluster);

    protected abstract void prepareClusterMarker(a_2 cluster, MarkerOptions options);

    protected abstract void prepareItemMarker(b_2 item, MarkerOptions options);

    /** Called for an item whose marker is kept from the last render. */
    protected abstract void updateItemMarker(b_2 item, Marker marker);

    protected abstract void onMarkersRendered();

    @Override
    public final void onClustersChanged(Set newClusters) {
        Set<b_2> items = new LinkedHashSet<b_2>();
        List<a_2> clustered = new ArrayList<a_2>();
        for (a_2 cluster : (Set<a_2>) newClusters) {
            if (shouldCluster(cluster)) {
                clustered.add(cluster);
            } else {
                items.addAll(cluster.b());
            }
        }
        for (Iterator<Map.Entry<b_2, Marker>> it = itemMarkers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<b_2, Marker> entry = it.next();
            if (!items.contains(entry.getKey())) {
                clusterManager.a().remove(entry.getValue());
                owners.remove(entry.getValue());
                it.remove();
            }
        }
        for (Marker marker : clusterMarkers.values()) {
            clusterManager.b().remove(marker);
            owners.remove(marker);
        }
        clusterMarkers.clear();
        for (b_2 item : items) {
            Marker marker = itemMarkers.get(item);
            if (marker != null) {
                updateItemMarker(item, marker);
            } else {
                MarkerOptions options = new MarkerOptions().position(item.a());
                prepareItemMarker(item, options);
                marker = clusterManager.a().add(options);
                itemMarkers.put(item, marker);
                owners.put(marker, item);
            }
        }
        for (a_2 cluster : clustered) {
            MarkerOptions options = new MarkerOptions().position(cluster.a());
            prepareClusterMarker(cluster, options);
            Marker marker = clusterManager.b().add(options);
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
    public final Marker a(b_2 item) {
        return itemMarkers.get(item);
    }

    /** The cluster's marker, or null when its items are shown on their own. */
    public final Marker b(a_2 cluster) {
        return clusterMarkers.get(cluster);
    }

    /** The clusters of the last render. */
    public final Set e() {
        return clusters;
    }

    /** Forgets the markers and clusters, after the manager's marker collections were cleared. */
    public final void d() {
        itemMarkers.clear();
        clusterMarkers.clear();
        owners.clear();
        clusters = Collections.emptySet();
    }
}
