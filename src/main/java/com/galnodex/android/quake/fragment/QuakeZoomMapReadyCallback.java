/*
 * Shows one quake on a StatsFragment map at zoom level 2 once the map arrives. It delegates to
 * StatsFragment.showQuakeOnMap with the held fragment and quake.
 */
package com.galnodex.android.quake.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.galnodex.android.quake.model.Earthquake;

final class QuakeZoomMapReadyCallback implements OnMapReadyCallback {
	private final Earthquake quake;
	final StatsFragment fragment;
	
	QuakeZoomMapReadyCallback(final StatsFragment statsFragment, Earthquake quake) {
		fragment = statsFragment;
		this.quake = quake;
	}
	
	@Override
	public final void onMapReady(GoogleMap map) {
		StatsFragment.showQuakeOnMap(fragment, quake, map, 2);
	}
}
