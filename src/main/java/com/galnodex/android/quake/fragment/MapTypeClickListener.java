package com.galnodex.android.quake.fragment;

import android.content.DialogInterface;

import com.google.android.gms.maps.GoogleMap;
import com.galnodex.android.quake.util.Analytics;

/**
 * The which index is the chosen dialog item: 0 normal, 1 satellite (drawn as hybrid), 2 terrain.
 */
final class MapTypeClickListener implements DialogInterface.OnClickListener {
	final QuakeMapFragment fragment;

	MapTypeClickListener(QuakeMapFragment quakeMapFragment) {
		this.fragment = quakeMapFragment;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		boolean refresh;
		switch (which) {
		case 0: // Normal
			// Refresh the map only when switching to or from hybrid
			refresh = (fragment.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
			// refresh is read before the map type changes, so it reflects the type shown before this
			// click.
			QuakeMapFragment.changeMapType(this.fragment, GoogleMap.MAP_TYPE_NORMAL);
			Analytics.logCustomAttribute("MapType", "type", "Normal");
			if (refresh)
				fragment.updateMarkers();
			break;

		case 1: // Satellite
			// The map refreshes only when the type changes into hybrid.
			refresh = (fragment.map.getMapType() != GoogleMap.MAP_TYPE_HYBRID);
			QuakeMapFragment.changeMapType(this.fragment, GoogleMap.MAP_TYPE_HYBRID);
			Analytics.logCustomAttribute("MapType", "type", "Satellite");
			if (refresh)
				fragment.updateMarkers();
			break;

		case 2: // Terrain
			refresh = (fragment.map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
			QuakeMapFragment.changeMapType(this.fragment, GoogleMap.MAP_TYPE_TERRAIN);
			Analytics.logCustomAttribute("MapType", "type", "Terrain");
			if (refresh)
				fragment.updateMarkers();
			break;

		// Any other index changes nothing.
		default:
			break;
		}
	}

}
