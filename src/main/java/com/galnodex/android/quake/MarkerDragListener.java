/*
 * Keeps the activity's location in step with the draggable marker. Only the end of a drag is
 * reported, with the marker's final position; drag start and in-progress events are ignored.
 */
package com.galnodex.android.quake;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
    final CreateCustomLocationActivity activity;

    MarkerDragListener(CreateCustomLocationActivity activity) {
        this.activity = activity;
    }
    public void onMarkerDragStart(Marker marker) {
    }
    public void onMarkerDragEnd(Marker marker) {
        this.activity.updateLocation(marker.getPosition());
    }
    public void onMarkerDrag(Marker marker) {
    }
}
