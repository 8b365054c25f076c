/*
 * Downloads the earthquake summary feed as CSV for the past day or week and turns each data row
 * into an Earthquake. parseCsv skips the header line and splits each row on commas outside quotes.
 * It then rounds the magnitude to one decimal, parses the UTC timestamp, computes the distance to
 * the given location when one is given, and assigns a recency bucket. Rows without a usable
 * magnitude or timestamp are skipped.
 */
package com.galnodex.android.quake.parser;

import android.location.Location;
import android.util.Log;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.model.LatLon;
import com.galnodex.android.quake.util.Constants;
import com.galnodex.android.quake.util.PlaceNameFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CsvFeedParser {
	/**
	 * The pattern matches ISO timestamps with milliseconds and a literal Z; the UTC zone set below
	 * makes parsing treat them as UTC.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * ".#" keeps at most one decimal and no leading zero, and US symbols force a dot so
	 * parseDouble can read the text back. For example, 2.46 formats as "2.5" and 0.46 as ".5",
	 * which parses to 0.5.
	 */
	private final static DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));

	public static ArrayList loadCsvFeed(Location myLocation, boolean week) throws IOException {
		URL url;
		if(week) {
			url = new URL("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/1.0_week.csv");
		} else {
			url = new URL("http://earthquake.usgs.gov/earthquakes/feed/v1.0/summary/1.0_day.csv");
		}

		return(parseCsv(myLocation, url));
	}

	public static ArrayList parseCsv(Location myLocation, URL url) throws IOException {
		BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));
		ArrayList quakeEntries = new ArrayList();
		String buffer;

		// Catch earthquake timing
		Date now = new Date();
		Date date = null;

		// Skip first line with categories
		input.readLine();

		while((buffer = input.readLine()) != null) {
			// Split on commas that are outside quoted fields
			String[] eventDetails = buffer.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

			// Columns used are 0 time, 1 latitude, 2 longitude, 3 depth, 4 magnitude, 10 network,
			// 11 id and 13 place.
			String dateString = eventDetails[0];
			double latitude = Double.parseDouble(eventDetails[1]);
			double longitude = Double.parseDouble(eventDetails[2]);
			double depth = Double.parseDouble(eventDetails[3]);
			double magnitude;
			try {
				double rawMagnitude = Double.parseDouble(eventDetails[4]);
				// An empty magnitude field makes parseDouble throw, and the row is skipped.
				magnitude = Double.parseDouble(decimalFormat.format(rawMagnitude));
			} catch(NumberFormatException e) {
				continue;
			}
			String network = eventDetails[10];
			// replaceFirst treats the network as a regular expression and removes its first match;
			// network "xx" turns id "xx123" into "123".
			String eventCode = eventDetails[11].replaceFirst(network, "");
			// The split keeps quotes around a quoted place, so they are removed here.
			String placeName = eventDetails[13].replace("\"", "");

			try {
				date = dateFormat.parse(dateString);
			} catch (ParseException e) {
				Log.v(Constants.logTag, "issues", e);
				continue;
			}

			// -1 marks that no location was given.
			float distance = -1f;
			if(myLocation != null) {
				LatLon quakeLocation = new LatLon(latitude, longitude);
				distance = quakeLocation.distanceTo(myLocation);
			}

			// Bucket the quake by how long ago it happened
			int recency;
			// Buckets are 0 within the last hour, 1 for the same day of month in the default time
			// zone, 2 within 24 h, 3 within 48 h, and 4 otherwise. 3600000 ms is one hour and
			// 86400000 ms one day; 86400000 * 2 = 172800000 fits in an int.
			if(date.getTime() > now.getTime() - 3600000) {
				recency = 0;
			} else if(date.getDate() == now.getDate()) {
				recency = 1;
			} else if(date.getTime() > now.getTime() - 86400000) {
				recency = 2;
			} else if(date.getTime() > now.getTime() - 86400000 * 2) {
				recency = 3;
			} else {
				recency = 4;
			}

			// Add the entry to the results
			quakeEntries.add(new Earthquake(magnitude, date, recency, dateString, latitude, longitude, depth, PlaceNameFormatter.formatPlaceName(placeName), distance, network, eventCode, null, null));
		}
		input.close();
		return quakeEntries;
	}

}
