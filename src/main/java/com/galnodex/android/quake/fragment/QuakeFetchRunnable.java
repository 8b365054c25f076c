package com.galnodex.android.quake.fragment;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.galnodex.android.quake.parser.CsvFeedParser;
import com.galnodex.android.quake.parser.GeoJsonFeedParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * One stats fetch: stores its result in stats under key and always counts down latch,
 * so a thread waiting on the latch is released even on failure.
 */
final class QuakeFetchRunnable implements Runnable {
	final StatsFragment fragment;

	private URL url;
	private String key;
	private Location location;
	private boolean parseQuakes;
	private boolean geoJsonList;

	/**
	 * With a null location and geoJsonList false, run() takes the plain-count branch unless
	 * parseQuakes is true.
	 */
	public QuakeFetchRunnable(StatsFragment statsFragment, URL url, String key, boolean parseQuakes) {
		this(statsFragment, url, key, null, parseQuakes, false);
	}

	public QuakeFetchRunnable(StatsFragment statsFragment, URL url, String key, Location location, boolean parseQuakes, boolean geoJsonList) {
		this.fragment = statsFragment;
		this.url = url;
		this.key = key;
		this.location = location;
		this.parseQuakes = parseQuakes;
		this.geoJsonList = geoJsonList;
	}

	@Override
	public void run() {
		try {
			long before = System.currentTimeMillis();
			// Parsed quakes with geoJsonList store the whole GeoJSON list. Without it they store
			// only the first CSV element.
			if (this.parseQuakes && this.geoJsonList) {
				ArrayList results = GeoJsonFeedParser.parseGeoJsonFeed(this.location, this.url);
				// Null or empty results store nothing, so the key stays absent.
				if (results != null && !results.isEmpty())
					this.fragment.stats.put(this.key, results);
			} else if (this.parseQuakes && (!this.geoJsonList)) {
				ArrayList parsedFeed = CsvFeedParser.parseCsv(this.location, this.url);
				if (parsedFeed != null && !parsedFeed.isEmpty()) {
					this.fragment.stats.put(this.key, parsedFeed.get(0));
				}
			} else {
				// Every line must be an integer. A NumberFormatException is not caught here, but
				// the finally block still counts down the latch.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.url.openStream()));
				Integer count = null;
				String inputLine;
				while ((inputLine = bufferedReader.readLine()) != null) {
					// Keep the last count returned
					count = Integer.parseInt(inputLine);
				}
				bufferedReader.close();
				// An empty response leaves count null, so no entry is stored.
				if (count != null)
					this.fragment.stats.put(this.key, count);
			}
			long after = System.currentTimeMillis();
			System.out.println(key + " timing: " + (after - before) + "ms\n" + this.url.toString());
		} catch (IOException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		} catch (JSONException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		} finally {
			// Runs on every outcome, including uncaught runtime exceptions; without it the latch
			// could never reach zero.
			this.fragment.latch.countDown();
		}
	}

}
