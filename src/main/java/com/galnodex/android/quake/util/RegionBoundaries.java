/*
 * Lazily created singleton that reads region polygons from a raw resource once, when it is first
 * built. The polygons are stored in a map from string index to a list of LatLng points. Callers
 * list the ids, then fetch each polygon. An IOException during loading is printed, which can leave
 * the map partly filled.
 */
package com.galnodex.android.quake.util;

import android.content.Context;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RegionBoundaries {

	private static RegionBoundaries instance;
	/**
	 * Keys are "0", "1", … in the order the polygons appear in the file.
	 */
	private Map polygons = new HashMap();
	private Context context;

	private RegionBoundaries(Context c) {
		context = c;

		try {
			loadBoundaries();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first Context passed in is kept. Later calls return the same instance whatever Context
	 * they pass.
	 */
	public static RegionBoundaries getInstance(Context c) {
		if (instance == null)
			instance = new RegionBoundaries(c);
		return instance;
	}

	/**
	 * Each block's first line is skipped, and each later line holds "lon,lat", so "-122.4,37.8"
	 * becomes LatLng(37.8, -122.4). A line starting with "***" ends the block, and the next line
	 * is again skipped as the next block's header. A malformed line throws a runtime exception,
	 * which is not caught by the constructor's IOException handler.
	 */
	private void loadBoundaries() throws IOException {
		InputStream is = context.getResources().openRawResource(R.raw.boundaries);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

		String line;
		List currentPolygon = null;

		int polygonIndex = 0;
		boolean startNewPolygon = true;

		// the first line of each polygon is skipped; "***" starts the next polygon
		while ((line = reader.readLine()) != null) {
			if (startNewPolygon) {
				currentPolygon = new ArrayList();
				polygons.put(Integer.toString(polygonIndex), currentPolygon);

				startNewPolygon = false;
			} else if (line.startsWith("***")) {
				polygonIndex++;
				startNewPolygon = true;
			} else {
				String[] lonLat = line.split(",");

				LatLng coord = new LatLng(Double.parseDouble(lonLat[1]),
						Double.parseDouble(lonLat[0]));
				currentPolygon.add(coord);
			}
		}

		reader.close();
	}

	/**
	 * Returns null for an id that was never loaded.
	 */
	public final List getPolygon(String regionId) {
		return (List) polygons.get(regionId);
	}

	/**
	 * Returns the map's live key-set view.
	 */
	public final Set getPolygonIds() {
		return polygons.keySet();
	}
}
