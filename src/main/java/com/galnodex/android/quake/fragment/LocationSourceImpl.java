/*
 * Hands the map's location listener to fragment.locationListener when the map activates the
 * source; deactivate leaves that stored listener in place.
 */
package com.galnodex.android.quake.fragment;

import com.google.android.gms.maps.LocationSource;

final class LocationSourceImpl implements LocationSource {
	final QuakeMapFragment fragment;

	LocationSourceImpl(QuakeMapFragment quakeMapFragment) {
		this.fragment = quakeMapFragment;
	}

	@Override
	public void activate(final LocationSource.OnLocationChangedListener listener) {
		this.fragment.locationListener = listener;
	}

	@Override
	public void deactivate() {
	}
}
