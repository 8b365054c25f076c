package com.galnodex.android.quake.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * When a camera animation finishes, reopens the info window of the marker for
 * fragment.selectedQuake. A cancelled animation does nothing.
 */
final class MapCameraCallback implements GoogleMap.CancelableCallback {
	final QuakeMapFragment fragment;

	MapCameraCallback(QuakeMapFragment quakeMapFragment) {
		this.fragment = quakeMapFragment;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFinish() {
		final Marker foundMarker = QuakeMapFragment.findQuakeMarker(this.fragment, fragment.selectedQuake);
		// The marker may be null; no info window is opened then.
		if (foundMarker != null) {
			foundMarker.showInfoWindow();
		}
	}
}
