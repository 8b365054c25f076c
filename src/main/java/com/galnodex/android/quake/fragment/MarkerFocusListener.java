/*
 * Handles a click on one quake row of the stats map. It walks fragment.eymhfMarkers to find the
 * marker stored for this row's quake, animates the camera to it at fragment.zoomLevel and opens
 * its info window.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galnodex.android.quake.model.Earthquake;

import java.util.Set;

final class MarkerFocusListener implements View.OnClickListener {
	final StatsFragment fragment;
	private final GoogleMap googleMap;
	private final Earthquake quake;

	MarkerFocusListener(StatsFragment statsFragment, final Earthquake quake, final GoogleMap googleMap) {
		this.fragment = statsFragment;
		this.quake = quake;
		this.googleMap = googleMap;
	}

	@Override
	public void onClick(View v) {
		for (final Marker marker : (Set<Marker>) fragment.eymhfMarkers.keySet()) {
			Earthquake markerQuake = (Earthquake) fragment.eymhfMarkers.get(marker);
			// This compares references, so only the exact Earthquake object stored by
			// MapBoundsCallback matches. If none matches, the click does nothing.
			if (markerQuake == this.quake) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), fragment.zoomLevel));
				marker.showInfoWindow();
				break;
			}
		}
	}
}
