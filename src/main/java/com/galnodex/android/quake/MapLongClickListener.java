/*
 * Handles a long press on the map. It replaces the activity's single marker with a draggable one
 * at the pressed point, passes that point to the activity, and enables the save button.
 */
package com.galnodex.android.quake;

import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class MapLongClickListener implements GoogleMap.OnMapLongClickListener {
    final CreateCustomLocationActivity activity;
    private final GoogleMap map;
    private final Button saveButton;

    MapLongClickListener(CreateCustomLocationActivity activity, GoogleMap map, Button saveButton) {
        this.activity = activity;
        this.map = map;
        this.saveButton = saveButton;
    }
    public final void onMapLongClick(LatLng point) {
        // Remove existing
        if (this.activity.marker != null) {
            this.activity.marker.remove();
        }

        // Add marker
        this.activity.marker = this.map.addMarker(new MarkerOptions()
                .position(point)
                .draggable(true)
        );
        this.activity.updateLocation(point);
        // The save button becomes usable only once a point has been chosen.
        saveButton.setEnabled(true);
    }
}
