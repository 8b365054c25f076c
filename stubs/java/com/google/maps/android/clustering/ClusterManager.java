// Stand-in for the clustering library's manager: clusters at the camera's zoom, routes marker clicks to listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.Collection;

public final class ClusterManager implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {
    private final GoogleMap map;
    private final MarkerManager.Collection itemMarkers;
    private final MarkerManager.Collection clusterMarkers;
    /**
     * Null until set, unlike the library, whose constructor supplies a default renderer and
     * algorithm; here addItems, clearItems, cluster and the click handlers need both set first.
     */
    private ClusterRenderer renderer;
    private Algorithm algorithm;
    private OnClusterClickListener clusterClickListener;
    private OnClusterInfoWindowClickListener clusterInfoWindowClickListener;
    private OnClusterItemClickListener itemClickListener;
    private OnClusterItemInfoWindowClickListener itemInfoWindowClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        itemMarkers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
    }

    public void setRenderer(ClusterRenderer renderer) {
        this.renderer = renderer;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setOnClusterClickListener(OnClusterClickListener listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener listener) {
        itemInfoWindowClickListener = listener;
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return itemMarkers;
    }

    /** The markers of clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void addItems(Collection items) {
        algorithm.addItems(items);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /** Clusters the items at the camera's zoom and has the renderer show the clusters. */
    public void cluster() {
        // Clusters on the calling thread at once, unlike the library, which clusters in a
        // background task and hands the result to the renderer afterwards.
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(algorithm.getClusters(clusteredZoom));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object owner = renderer.ownerOf(marker);
        if (owner instanceof Cluster) {
            return clusterClickListener != null && clusterClickListener.onClusterClick((Cluster) owner);
        }
        return owner instanceof ClusterItem && itemClickListener != null
                && itemClickListener.onClusterItemClick((ClusterItem) owner);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Object owner = renderer.ownerOf(marker);
        if (owner instanceof Cluster && clusterInfoWindowClickListener != null) {
            clusterInfoWindowClickListener.onClusterInfoWindowClick((Cluster) owner);
        } else if (owner instanceof ClusterItem && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick((ClusterItem) owner);
        }
    }

    public interface OnClusterClickListener {
        boolean onClusterClick(Cluster cluster);
    }

    public interface OnClusterInfoWindowClickListener {
        void onClusterInfoWindowClick(Cluster cluster);
    }

    public interface OnClusterItemClickListener {
        boolean onClusterItemClick(ClusterItem item);
    }

    public interface OnClusterItemInfoWindowClickListener {
        void onClusterItemInfoWindowClick(ClusterItem item);
    }
}
