/*
 * Fills the most-significant-quakes map once it is ready. It clears the map, adds markers for up
 * to five quakes in list order and records marker-to-quake pairs in fragment.mostSigMarkers. The
 * camera is centred on the first quake, and zoom controls, scrolling and the toolbar are switched
 * off. The fragment takes info window clicks. Finally, five rows are filled through bindRankedRow
 * with a shared red stroke colour, with null for rows past the end of the list.
 */
package com.galnodex.android.quake.fragment;

import android.graphics.Color;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnodex.android.quake.model.Earthquake;

import java.util.ArrayList;

final class RecentQuakesMapCallback implements OnMapReadyCallback {
	final StatsFragment fragment;
	private final ArrayList forQuakes;

	RecentQuakesMapCallback(StatsFragment statsFragment, final ArrayList forQuakes) {
		this.fragment = statsFragment;
		this.forQuakes = forQuakes;
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// The colour is parsed once and the same value goes to every row.
		final int strokeColor = Color.parseColor("#cc0000");
		// This stays null unless the list has at least one quake.
		LatLng latLng = null;

		googleMap.clear();

		// Mark up to five quakes on the map
		for (int i = 0; i < 5 && i < forQuakes.size(); i++) {
			Earthquake quake = (Earthquake) forQuakes.get(i);
			LatLng qPos = new LatLng(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude());
			MarkerOptions options = this.fragment.createMarkerOptions(quake, 2);
			Marker marker = googleMap.addMarker(options);
			// Each marker is stored with its quake in fragment.mostSigMarkers.
			fragment.mostSigMarkers.put(marker, quake);
			// Only the first quake's position is kept, so the camera centres on it rather than
			// fitting all five.
			if (i == 0)
				latLng = qPos;
		}

		// Zoom 2 is fixed here and is neither capped nor stored, unlike the zoom in
		// MapBoundsCallback.
		// An empty list leaves no quake to centre on, so the camera stays where it is.
		if (latLng != null)
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 2));
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setScrollGesturesEnabled(false);
		googleMap.getUiSettings().setMapToolbarEnabled(false);
		googleMap.setOnInfoWindowClickListener(this.fragment);

		// Fill in the quake rows
		final Earthquake quake1 = (forQuakes.size() > 0 ? (Earthquake) forQuakes.get(0) : null);
		final Earthquake quake2 = (forQuakes.size() > 1 ? (Earthquake) forQuakes.get(1) : null);
		final Earthquake quake3 = (forQuakes.size() > 2 ? (Earthquake) forQuakes.get(2) : null);
		final Earthquake quake4 = (forQuakes.size() > 3 ? (Earthquake) forQuakes.get(3) : null);
		final Earthquake quake5 = (forQuakes.size() > 4 ? (Earthquake) forQuakes.get(4) : null);

		StatsFragment.bindRankedRow(this.fragment, fragment.mostSigYearView, R.id.quake1, quake1, strokeColor, googleMap);
		StatsFragment.bindRankedRow(this.fragment, fragment.mostSigYearView, R.id.quake2, quake2, strokeColor, googleMap);
		StatsFragment.bindRankedRow(this.fragment, fragment.mostSigYearView, R.id.quake3, quake3, strokeColor, googleMap);
		StatsFragment.bindRankedRow(this.fragment, fragment.mostSigYearView, R.id.quake4, quake4, strokeColor, googleMap);
		StatsFragment.bindRankedRow(this.fragment, fragment.mostSigYearView, R.id.quake5, quake5, strokeColor, googleMap);
	}
}
