/*
 * Fluent builder for a query against the public earthquake event web service. The constructor sets
 * the defaults: the query endpoint, magnitude order and CSV output. Setters record optional
 * filters and return this, and toUrl turns the current state into a URL. A null filter is left out
 * of the URL. Call order matters for the endpoint: countOnly switches to the count path, and a
 * later setLimit switches back to query.
 */
package com.galnodex.android.quake.util;

import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public final class QueryUrlBuilder {
	/**
	 * Held in miles and turned into kilometres only when the URL is built.
	 */
	private Integer radiusMiles;
	private Float latitude;
	private Float longitude;
	private boolean orderByMagnitude;
	private Integer limit;
	private boolean useQueryEndpoint;
	private String startTime;
	private Float minMagnitude;
	private Float minMmi;
	private Integer minSig;
	private boolean csvFormat;

	public QueryUrlBuilder() {
		this.useQueryEndpoint = true;
		this.orderByMagnitude = true;
		this.csvFormat = true;
	}

	/**
	 * This also selects the query endpoint, so calling it after countOnly undoes countOnly.
	 */
	public final QueryUrlBuilder setLimit(Integer limit) {
		this.useQueryEndpoint = true;
		this.limit = limit;
		return this;
	}

	public final QueryUrlBuilder countOnly() {
		this.useQueryEndpoint = false;
		return this;
	}

	public final QueryUrlBuilder setMinMagnitude(Float minMagnitude) {
		this.minMagnitude = minMagnitude;
		return this;
	}

	public final QueryUrlBuilder setMinMmi(Float min) {
		this.minMmi = min;
		return this;
	}

	public final QueryUrlBuilder setMinSig(Integer min) {
		this.minSig = min;
		return this;
	}

	public final QueryUrlBuilder setStartTime(String startTime) {
		this.startTime = startTime;
		return this;
	}

	/**
	 * Unboxing a null latitude or longitude throws NullPointerException here. The doubles are
	 * narrowed to floats.
	 */
	public final QueryUrlBuilder setRadius(Double lat, Double longitude, Integer radiusMiles) {
		this.latitude = lat.floatValue();
		this.longitude = longitude.floatValue();
		this.radiusMiles = radiusMiles;
		return this;
	}

	public final QueryUrlBuilder setOrderByMagnitude() {
		orderByMagnitude = true;
		return this;
	}

	public final QueryUrlBuilder setGeoJsonFormat() {
		csvFormat = false;
		return this;
	}

	public final URL toUrl() {
		return buildUrl();
	}

	/**
	 * Parameters are appended in a fixed order after the endpoint segment. If URL construction
	 * throws MalformedURLException, the error is logged and null is returned.
	 */
	private URL buildUrl() {
		URL url = null;
		try {
			Uri.Builder builder = Uri.parse("http://earthquake.usgs.gov/fdsnws/event/1/")
					.buildUpon();
			builder.appendPath(useQueryEndpoint ? "query" : "count");

			if (minMagnitude != null) {
				builder.appendQueryParameter("minmagnitude", Float.toString(minMagnitude.floatValue()));
			}

			builder.appendQueryParameter("orderby", orderByMagnitude ? "magnitude" : "time");

			if (limit != null) {
				builder.appendQueryParameter("limit", Integer.toString(limit.intValue()));
			}

			if (startTime != null) {
				builder.appendQueryParameter("starttime", startTime);
			}

			if (minMmi != null) {
				builder.appendQueryParameter("minmmi", Float.toString(minMmi.floatValue()));
			}

			if (minSig != null) {
				builder.appendQueryParameter("minsig", Integer.toString(minSig.intValue()));
			}

			// The circle is added only when all three values are set. The radius runs from 0 km
			// out to miles × 1.609344, e.g. 100 mi gives about 160.93 km.
			if (((latitude != null) & (longitude != null)) & (radiusMiles != null)) {

				builder.appendQueryParameter("latitude", Float.toString(latitude.floatValue()));
				builder.appendQueryParameter("longitude", Float.toString(longitude.floatValue()));

				builder.appendQueryParameter("minradiuskm", "0");
				float maxRadius = radiusMiles.intValue() * 1.609344f;
				builder.appendQueryParameter("maxradiuskm", Float.toString(maxRadius));
			}

			builder.appendQueryParameter("format", csvFormat ? "csv" : "geojson");

			url = new URL(builder.build().toString());
		} catch (MalformedURLException e) {
			Log.e(Constants.logTag, "stats Url Builder", e);
		}
		return url;
	}

}
