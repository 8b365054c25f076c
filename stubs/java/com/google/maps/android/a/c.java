// Stand-in for the clustering library's manager: clusters at the camera's zoom, routes marker clicks to listeners.
package com.google.maps.android.a;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.Collection;

public final class c implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {
    private final GoogleMap map;
    private final i itemMarkers;
    private final i clusterMarkers;
    private d renderer;
    private com.google.maps.android.a.a.a_2 algorithm;
    private e clusterClickListener;
    private f clusterInfoWindowClickListener;
    private g itemClickListener;
    private h itemInfoWindowClickListener;
    private float clusteredZoom = Float.NaN;

    public c(Context context, GoogleMap map) {
        this.map = map;
        itemMarkers = new i(map);
        clusterMarkers = new i(map);
    }

    public void a(d renderer) {
        this.renderer = renderer;
    }

    public void a(com.google.maps.android.a.a.a_2 algorithm) {
        this.algorithm = algorithm;
    }

    public void a(e listener) {
        clusterClickListener = listener;
    }

    public void a(f listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void a(g listener) {
        itemClickListener = listener;
    }

    public void a(h listener) {
        itemInfoWindowClickListener = listener;
    }

    /** The markers of single items. */
    public i a() {
        return itemMarkers;
    }

    /** The markers of clusters. */
    public i b() {
        return clusterMarkers;
    }

    public void a(Collection items) {
        algorithm.a(items);
    }

    /** Drops all items. */
    public void d() {
        algorithm.a();
    }

    /** Clusters the items at the camera's zoom and has the renderer show the clusters. */
    public void e() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(algorithm.a(clusteredZoom));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            e();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object owner = renderer.ownerOf(marker);
        if (owner instanceof a_2) {
            return clusterClickListener != null && clusterClickListener.a((a_2) owner);
        }
        return owner instanceof b_2 && itemClickListener != null && itemClickListener.a((b_2) owner);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Object owner = renderer.ownerOf(marker);
        if (owner instanceof a_2 && clusterInfoWindowClickListener != null) {
            clusterInfoWindowClickListener.b((a_2) owner);
        } else if (owner instanceof b_2 && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.b((b_2) owner);
        }
    }
}
