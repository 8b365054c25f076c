/*
 * Reads a JSON array of nearby places from the given URL and adds each entry's distance, direction
 * and formatted name to the passed EarthquakeDetail, in array order.
 */
package com.galnodex.android.quake.parser;

import com.galnodex.android.quake.model.EarthquakeDetail;
import com.galnodex.android.quake.util.NetworkUtils;
import com.galnodex.android.quake.util.PlaceNameFormatter;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NearbyCitiesParser {

	public static void loadNearbyCities(EarthquakeDetail quake, URL url) throws IOException, JSONException {
		JSONArray nearbyCitiesReport = new JSONArray(NetworkUtils.readUrl(url));
		JSONObject city;

		for(int i = 0; i < nearbyCitiesReport.length(); i++) {
			city = nearbyCitiesReport.getJSONObject(i);
			// Distance and direction are passed on as strings. A missing key throws JSONException
			// and stops the loop, and cities added before it stay added.
			quake.addNearby(city.getString("distance"), city.getString("direction"), PlaceNameFormatter.formatPlaceName(city.getString("name")));
		}
	}

	
}
