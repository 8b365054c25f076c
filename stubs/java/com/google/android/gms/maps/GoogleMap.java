// Stand-in for the maps library's map: keeps what the code puts on it and answers from that; no rendering.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.PointF;
import android.location.Location;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2F;
    private static final float MAX_ZOOM = 21F;
    /** Width of the world in dp at zoom 0. */
    private static final int TILE_SIZE = 256;

    private final Set<Marker> markers = new LinkedHashSet<Marker>();
    private final Set<Polyline> polylines = new LinkedHashSet<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final LocationSource.OnLocationChangedListener myLocationKeeper = new MyLocationKeeper(this);
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private LocationSource locationSource;
    boolean myLocationEnabled;
    Location myLocation;
    MapTouchView view;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(polylines, options);
    }

    public void clear() {
        for (Marker marker : markers.toArray(new Marker[0])) {
            marker.remove();
        }
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.apply(this);
        // Zoom is clamped to a fixed range of 2 to 21; the library's limits depend on map type and
        // place.
        camera = new CameraPosition.Builder().target(position.target)
                .zoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom))).build();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** Nothing is drawn, so an animation ends as soon as it starts. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The callback gets onFinish before this returns and never gets onCancel; the library reports
     * on the UI thread once the animation ends or is interrupted.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        callback.onFinish();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, where the library throws SecurityException
        // without one; with no source set no location ever arrives, whereas the library then uses
        // its own location provider.
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationKeeper);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
        if (view != null) {
            view.showMyLocationButton(enabled);
        }
    }

    /**
     * A null source here leaves the map without locations; in the library it restores the built-in
     * provider.
     */
    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationKeeper);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /**
     * A tap on a marker whose info window shows is an info-window click; on another marker a marker click, which
     * unless consumed centres the marker and shows its info window; elsewhere it closes the info window and is a
     * map click.
     */
    void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker == null) {
            for (Marker other : markers) {
                other.hideInfoWindow();
            }
            if (mapClickListener != null) {
                mapClickListener.onMapClick(fromScreen(x, y));
            }
        } else if (marker.isInfoWindowShown()) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        } else if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /** A long press on a draggable marker starts dragging it (and returns it); elsewhere it is a map long-click. */
    Marker longPress(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
            return marker;
        }
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(fromScreen(x, y));
        }
        return null;
    }

    void drag(Marker marker, float x, float y, boolean end) {
        marker.setPosition(fromScreen(x, y));
        if (markerDragListener != null) {
            if (end) {
                markerDragListener.onMarkerDragEnd(marker);
            } else {
                markerDragListener.onMarkerDrag(marker);
            }
        }
    }

    void pan(float dx, float dy) {
        if (uiSettings.scrollGesturesEnabled) {
            moveCamera(CameraUpdateFactory.newLatLng(fromScreen(width() / 2F + dx, height() / 2F + dy)));
        }
    }

    void clickMyLocationButton() {
        if ((myLocationButtonClickListener == null || !myLocationButtonClickListener.onMyLocationButtonClick())
                && getMyLocation() != null) {
            LatLng target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            animateCamera(CameraUpdateFactory.newLatLng(target));
        }
    }

    private Marker markerAt(float x, float y) {
        Marker[] all = markers.toArray(new Marker[0]);
        for (int i = all.length - 1; i >= 0; i--) {
            PointF point = toScreen(all[i].getPosition());
            if (all[i].covers(x - point.x, y - point.y)) {
                return all[i];
            }
        }
        return null;
    }

    private PointF toScreen(LatLng position) {
        double world = worldSize(camera.zoom);
        double dx = x(position) - x(camera.target);
        dx -= Math.floor(dx + 0.5);
        return new PointF((float) (width() / 2.0 + dx * world),
                (float) (height() / 2.0 + (y(position) - y(camera.target)) * world));
    }

    private LatLng fromScreen(float x, float y) {
        double world = worldSize(camera.zoom);
        return latLng(x(camera.target) + (x - width() / 2.0) / world, y(camera.target) + (y - height() / 2.0) / world);
    }

    /** The view's size in pixels, or the screen's while the view is not laid out. */
    int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    /** Width of the world in pixels at this zoom. */
    double worldSize(float zoom) {
        return TILE_SIZE * metrics().density * Math.pow(2, zoom);
    }

    private DisplayMetrics metrics() {
        return (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    /** Mercator x of a position, 0 (180° W) to 1 (180° E). */
    static double x(LatLng position) {
        return position.longitude / 360 + 0.5;
    }

    /** Mercator y of a position, 0 at the top. */
    static double y(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double top = Math.max(0, Math.min(1, y));
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * top))));
        return new LatLng(latitude, (x - Math.floor(x)) * 360 - 180);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
