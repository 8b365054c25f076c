/*
 * Fetches the GeoJSON summary feed for the past hour, day or week and converts each feature into
 * an Earthquake. Each Earthquake gets a rounded magnitude, time, coordinates, place, optional
 * significance and alert, tags from the id list and the updated time. All loaders end in
 * parseGeoJsonFeed, which reads the whole response into one JSONObject before walking the features
 * array in order. Features without a readable magnitude are skipped; other missing required keys
 * throw JSONException out of the method.
 */
package com.galnodex.android.quake.parser;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.model.LatLon;
import com.galnodex.android.quake.util.NetworkUtils;
import com.galnodex.android.quake.util.PlaceNameFormatter;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the GeoJSON earthquake feeds.
 */
public final class GeoJsonFeedParser {
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * ".#" with US symbols rounds to at most one decimal and always uses a dot, so the text parses
	 * back; 3.14 becomes 3.1.
	 */
	private final static DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));

	public static ArrayList loadHourlyFeed(Location myLocation) throws IOException, JSONException {
		URL url = new URL("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/1.0_hour.geojson");
		return(parseGeoJsonFeed(myLocation, url));
	}

	public static ArrayList loadFeed(Location myLocation, boolean week) throws IOException, JSONException {
		URL url;
		if(week) {
			url = new URL("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/1.0_week.geojson");
		} else {
			url = new URL("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/1.0_day.geojson");
		}

		return(parseGeoJsonFeed(myLocation, url));
	}

	public static ArrayList parseGeoJsonFeed(Location myLocation, URL url) throws IOException, JSONException {
		// The timing printed at the end starts here, so it includes the download done by readUrl.
		long time = System.currentTimeMillis();
		JSONObject quakeReport = new JSONObject(NetworkUtils.readUrl(url));
		ArrayList quakeEntries = new ArrayList();

		// Catch earthquake timing
		Date now = new Date();
		JSONObject eventDetails;
		JSONObject properties;

		JSONArray quakes = quakeReport.getJSONArray("features");
		for(int i = 0; i < quakes.length(); i++) {
			eventDetails = quakes.getJSONObject(i);
			properties = eventDetails.getJSONObject("properties");
			String network = properties.getString("net");
			String eventCode = properties.getString("code");
			double magnitude;
			try {
				// getDouble throws JSONException when mag is null or not numeric, and the catch
				// skips that feature.
				double rawMagnitude = properties.getDouble("mag");
				magnitude = Double.parseDouble(decimalFormat.format(rawMagnitude));
			} catch(NumberFormatException | JSONException e) {
				continue;
			}
			Integer sig;
			// sig is read only when the key exists. alert is read only when it exists and is not
			// JSON null, so a feature with "alert": null keeps null.
			if(properties.has("sig")) {
				sig = properties.getInt("sig");
			} else {
				sig = null;
			}
			String alert;
			if(!properties.isNull("alert")) {
				alert = properties.getString("alert");
			} else {
				alert = null;
			}
			// time is epoch milliseconds, so no date string parsing is needed.
			Date date = new Date(properties.getLong("time"));
			// GeoJSON orders coordinates as longitude, latitude, depth.
			JSONArray coordinates = eventDetails.getJSONObject("geometry").getJSONArray("coordinates");
			double longitude = coordinates.getDouble(0);
			double latitude = coordinates.getDouble(1);
			double depth = coordinates.getDouble(2);
			String placeName = properties.getString("place");
			// The updated time in epoch milliseconds.
			Long updateTime = properties.getLong("updated");

			float distance = -1f;
			if(myLocation != null) {
				LatLon quakeLocation = new LatLon(latitude, longitude);
				distance = quakeLocation.distanceTo(myLocation);
			}

			// Build the entry
			Earthquake quake = new Earthquake(magnitude, date, recencyBucket(date, now), "", latitude, longitude, depth,
					PlaceNameFormatter.formatPlaceName(placeName), distance, network, eventCode, sig, alert);
			// ids starts with a comma, and substring(1) drops it. For ",us1,ak2," the split gives
			// us1 and ak2, because split drops the trailing empty string. An empty ids string
			// makes substring throw; the exception is logged and no tags are set.
			try {
				String ids = properties.getString("ids").substring(1);
				Set tags = new HashSet();
				String[] tagsArray = ids.split(",");
				for(String tag : tagsArray)
					tags.add(tag);
				quake.setTags(tags);
			} catch(IndexOutOfBoundsException e) {
				Crashlytics.logException(e);
			}
			quake.setUpdatedTime(updateTime);
			quakeEntries.add(quake);
		}
		// Prints the elapsed milliseconds to standard output.
		System.out.println("JSON parsing timing: " + (System.currentTimeMillis() - time) + "ms");

		return quakeEntries;
	}

	/**
	 * Thresholds are 1 h, the same day of month in the default time zone within 24 h, 24 h and
	 * 48 h. 86400000 × 2 = 172800000 fits in an int.
	 */
	private static int recencyBucket(Date dateToCheck, Date currentTime) {
		if(dateToCheck.getTime() > currentTime.getTime() - 3600000) {
			return 0;
		} else if(dateToCheck.getDate() == currentTime.getDate() && dateToCheck.getTime() > currentTime.getTime() - 86400000) {
			return 1;
		} else if(dateToCheck.getTime() > currentTime.getTime() - 86400000) {
			return 2;
		} else if(dateToCheck.getTime() > currentTime.getTime() - 86400000 * 2) {
			return 3;
		} else {
			return 4;
		}
	}
}
