/*
 * Shows one quake on a StatsFragment map at zoom level 8 once the map arrives asynchronously. It
 * passes the held fragment and quake to StatsFragment.showQuakeOnMap.
 */
package com.galnodex.android.quake.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galnodex.android.quake.model.Earthquake;

final class CloseZoomMapReadyCallback implements OnMapReadyCallback {
	final StatsFragment fragment;
    private final Earthquake quake;

    CloseZoomMapReadyCallback(final StatsFragment statsFragment, Earthquake quake) {
        fragment = statsFragment;
        this.quake = quake;
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        StatsFragment.showQuakeOnMap(fragment, quake, map, 8);
    }
}
