/*
 * Loads region boundaries off the main thread, then draws each polygon as a translucent magenta
 * polyline on the quake map. The polylines are kept in fragment.polylines, and markers are
 * refreshed afterwards.
 */
package com.galnodex.android.quake.fragment;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galnodex.android.quake.util.RegionBoundaries;

import java.util.LinkedList;
import java.util.Set;

final class PolylineLoadTask extends AsyncTask {
	final QuakeMapFragment fragment;

	private PolylineLoadTask(QuakeMapFragment quakeMapFragment) {
		this.fragment = quakeMapFragment;
	}

	@Override
	protected final Object doInBackground(Object... obj) {
		return RegionBoundaries.getInstance(fragment.getActivity());
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final RegionBoundaries bounds = (RegionBoundaries) obj;
		final float density = fragment.getActivity().getResources().getDisplayMetrics().density;

		// A new list is created on each run and holds only the polylines added here.
		fragment.polylines = new LinkedList();
		// An alpha of 125 out of 255 gives roughly half opacity, so the map shows through the
		// lines.
		final int color = Color.argb(125, 255, 0, 255);
		// The width is 1 dp in pixels, for example 3 px at density 3.
		final float width = 1 * density;
		for (String polygonId : (Set<String>) bounds.getPolygonIds()) {
			Polyline polyline = fragment.map.addPolyline(new PolylineOptions().addAll(bounds.getPolygon(polygonId)).color(color)
					.width(width));
			fragment.polylines.add(polyline);
		}
		// Markers are updated only after all boundary polylines have been added.
		fragment.updateMarkers();
	}

	PolylineLoadTask(QuakeMapFragment fragment, byte ignored) {
		this(fragment);
	}
}
