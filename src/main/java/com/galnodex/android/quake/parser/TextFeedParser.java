/*
 * Reads the plain-text earthquake catalog for the past day or week and turns each row into an
 * Earthquake. Each line is split on double quotes. The text before the first quote holds network
 * and event code, the first quoted part holds the date, and the next unquoted part holds latitude,
 * longitude, magnitude and depth; the second quoted part is the place. Lines starting with the
 * notice text and rows with unparseable dates are skipped, and the magnitude is used as read,
 * without rounding.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TextFeedParser {
	/**
	 * Expects full weekday and month names followed by 24-hour time; the " UTC" suffix is removed
	 * before parsing, and the zone set below restores UTC.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static ArrayList loadTextFeed(Location myLocation, boolean week) throws IOException {
		URL url;
		if(week) {
			url = new URL("http://earthquake.usgs.gov/earthquakes/catalogs/eqs7day-M1.txt");
		} else {
			url = new URL("http://earthquake.usgs.gov/earthquakes/catalogs/eqs1day-M1.txt");
		}

		BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));
		ArrayList quakeEntries = new ArrayList();
		String buffer;

		// Catch earthquake timing
		Date now = new Date();
		Date date = null;

		// loop variables
		String network, eventCode, dateString, placeName;

		// Skip first line
		input.readLine();

		while((buffer = input.readLine()) != null) {
			// Notice lines start with a quote, so they would not split into the expected parts.
			if(buffer.startsWith("\"This USGS")) continue;
			// Line parts are separated by quotes
			String[] lineParts = buffer.split("\"");

			// First part of line
			String[] firstLineParts = lineParts[0].split(",");
			network = firstLineParts[0];
			eventCode = firstLineParts[1];

			// Second part of line holds the date
			dateString = lineParts[1];
			try {
				date = dateFormat.parse(dateString.replaceFirst(" UTC", ""));
			} catch (ParseException e) {
				Log.v(Constants.logTag, "issues", e);
				continue;
			}

			// Third part of line
			String[] thirdLineParts = lineParts[2].split(",");
			double latitude = Double.parseDouble(thirdLineParts[1]);
			double longitude = Double.parseDouble(thirdLineParts[2]);
			double magnitude = Double.parseDouble(thirdLineParts[3]);
			double depth = Double.parseDouble(thirdLineParts[4]);

			// 4th part of line
			placeName = lineParts[3];

			// -1 marks that no location was given.
			float distance = -1f;
			if(myLocation != null) {
				LatLon quakeLocation = new LatLon(latitude, longitude);
				distance = quakeLocation.distanceTo(myLocation);
			}

			// Bucket the quake by how long ago it happened
			int recency;
			// Buckets are 0 within the last hour, 1 for the same day of month in the default time
			// zone, 2 within 24 h, 3 within 48 h, and 4 otherwise.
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
			quakeEntries.add(new Earthquake(magnitude, date, recency, dateString, latitude, longitude, depth, PlaceNameFormatter.titleCase(placeName), distance, network, eventCode, null, null));
		}
		input.close();
		return quakeEntries;
	}
}
