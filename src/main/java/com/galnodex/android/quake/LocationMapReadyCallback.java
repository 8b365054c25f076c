package com.galnodex.android.quake;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Lets the fixed-location map place a marker on long press and follow its drags.
 */
final class LocationMapReadyCallback implements OnMapReadyCallback {
    final CreateCustomLocationActivity activity;

    LocationMapReadyCallback(CreateCustomLocationActivity activity) {
        this.activity = activity;
    }

    public void onMapReady(GoogleMap map) {
        map.setOnMapLongClickListener(new MapLongClickListener(this.activity, map, this.activity.saveButton));
        map.setOnMarkerDragListener(new MarkerDragListener(this.activity));
    }
}
