/*
 * Fills the stats map once it is ready. It binds the first four quakes of the list to rows quake1
 * to quake4 and adds a marker for each, recording marker-to-quake pairs in fragment.eymhfMarkers.
 * It then fits the camera to those markers, caps the resulting zoom at 8 and stores it in
 * fragment.zoomLevel, where MarkerFocusListener later reads both the map and the zoom. Scrolling,
 * zoom controls and the toolbar are switched off, so the view stays on the fitted quakes.
 */
package com.galnodex.android.quake.fragment;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.galnodex.android.quake.model.Earthquake;

import java.util.ArrayList;

final class MapBoundsCallback implements OnMapReadyCallback {
	final StatsFragment fragment;
	private final ArrayList forQuakes;

	MapBoundsCallback(StatsFragment statsFragment, final ArrayList forQuakes) {
		this.fragment = statsFragment;
		this.forQuakes = forQuakes;
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		googleMap.clear();

		// Slots past the end of the list get null, so a two-quake list passes null for rows quake3
		// and quake4.
		final Earthquake quake1 = (forQuakes.size() > 0 ? (Earthquake) forQuakes.get(0) : null);
		final Earthquake quake2 = (forQuakes.size() > 1 ? (Earthquake) forQuakes.get(1) : null);
		final Earthquake quake3 = (forQuakes.size() > 2 ? (Earthquake) forQuakes.get(2) : null);
		final Earthquake quake4 = (forQuakes.size() > 3 ? (Earthquake) forQuakes.get(3) : null);

		StatsFragment.bindClickableRow(this.fragment, fragment.eymhfView, R.id.quake1, quake1, googleMap);
		StatsFragment.bindClickableRow(this.fragment, fragment.eymhfView, R.id.quake2, quake2, googleMap);
		StatsFragment.bindClickableRow(this.fragment, fragment.eymhfView, R.id.quake3, quake3, googleMap);
		StatsFragment.bindClickableRow(this.fragment, fragment.eymhfView, R.id.quake4, quake4, googleMap);

		// Add and position all markers to fit all quakes
		final LatLngBounds.Builder llbBuilder = LatLngBounds.builder();
		// The limit of 4 matches the four rows bound above, so later quakes get neither a row nor
		// a marker.
		for (int i = 0; i < 4 && i < forQuakes.size(); i++) {
			Earthquake quake = (Earthquake) forQuakes.get(i);
			LatLng qPos = new LatLng(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude());
			llbBuilder.include(qPos);
			Marker marker = googleMap.addMarker(this.fragment.createMarkerOptions(quake, 8));
			// MarkerFocusListener looks up markers in this map by the same quake object, so the
			// row click can find the marker drawn here.
			fragment.eymhfMarkers.put(marker, quake);
		}
		// The padding is 40 dp turned into pixels and truncated by the cast, for example 40 ×
		// 2.625 = 105 px on each side.
		final float padding = 40 * fragment.getActivity().getResources().getDisplayMetrics().density;
		googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llbBuilder.build(), (int) padding /* top, bottom, left and right padding */));

		// Store zoom level
		fragment.zoomLevel = googleMap.getCameraPosition().zoom;

		// Cap the zoom level at 8
		if (fragment.zoomLevel >= 8) {
			// Fitting the bounds of close-together quakes can zoom far in, for example 12.4, so it
			// is cut to 8. MarkerFocusListener animates to this stored level, which caps its zoom
			// too.
			fragment.zoomLevel = 8;
			googleMap.moveCamera(CameraUpdateFactory.zoomTo(8));
		}

		// Info window clicks on these markers go to the fragment.
		googleMap.setOnInfoWindowClickListener(this.fragment);

		googleMap.getUiSettings().setMapToolbarEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		// With scrolling off, the map stays centred on the fitted quakes, and row clicks move it
		// through MarkerFocusListener instead.
		googleMap.getUiSettings().setScrollGesturesEnabled(false);
	}
}
