package com.galnodex.android.quake;

import android.location.Location;
import android.location.LocationListener;

/**
 * Gets the fix LocationProvider receives after it had none. Distances are worked out while a feed
 * is parsed, so the quakes are downloaded again to list them with distances from the new fix.
 */
final class LocationUpdateListener implements LocationListener {
    final EarthquakeAlert activity;

    LocationUpdateListener(EarthquakeAlert activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        activity.currentLocation = location;
        activity.refreshQuakes();
    }
}
