// Stand-in for the maps library's marker: one of its map's markers, at most one of which shows its info window.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private static final int DEFAULT_ICON_SIZE = 48;
    private final Collection<Marker> markers;
    private final MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(Collection<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.options = options;
        position = options.position;
        icon = options.icon;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public void showInfoWindow() {
        if (markers.contains(this)) {
            for (Marker marker : markers) {
                marker.infoWindowShown = false;
            }
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        markers.remove(this);
        infoWindowShown = false;
    }

    /** Whether the icon covers the point (dx, dy) pixels away from the marker's position on screen. */
    public boolean covers(float dx, float dy) {
        int width = icon != null ? icon.bitmap.getWidth() : DEFAULT_ICON_SIZE;
        int height = icon != null ? icon.bitmap.getHeight() : DEFAULT_ICON_SIZE;
        float left = -options.anchorU * width;
        float top = -options.anchorV * height;
        return dx >= left && dx < left + width && dy >= top && dy < top + height;
    }
}
