/*
 * On a click, searches the fragment's most-significant marker map for the marker tied to the held
 * quake. It then animates the given map to that marker at zoom 2 and opens its info window.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galnodex.android.quake.model.Earthquake;

import java.util.Set;

final class ShowQuakeOnClickListener implements View.OnClickListener {
	private final Earthquake quake;
	private final GoogleMap map;
	final StatsFragment fragment;
	
	ShowQuakeOnClickListener(final StatsFragment statsFragment, Earthquake quake, GoogleMap map) {
		fragment = statsFragment;
		this.quake = quake;
		this.map = map;
	}

	@Override
	public final void onClick(View v) {
		for (Marker marker : (Set<Marker>) fragment.mostSigMarkers.keySet()) {
			Earthquake quake = (Earthquake) fragment.mostSigMarkers.get(marker);
			// Matches by reference, not equals, and stops at the first hit. If no marker holds
			// this exact quake object, nothing happens.
			if (quake == this.quake) {
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 2);
				map.animateCamera(update);
				marker.showInfoWindow();
				break;
			}
		}
	}
}
