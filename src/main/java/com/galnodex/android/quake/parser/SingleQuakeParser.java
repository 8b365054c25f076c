/*
 * Loads one earthquake's GeoJSON detail document and builds an EarthquakeDetail from it. The
 * detail holds the magnitude rounded to one decimal, time, coordinates, place, optional
 * significance, alert, mmi, sources, rms, gap and status, and the URL of a nearby-cities file when
 * the products section lists one. It returns null when the magnitude cannot be read and lets other
 * JSON errors propagate. The recency bucket uses the same thresholds as GeoJsonFeedParser.
 */
package com.galnodex.android.quake.parser;

import com.galnodex.android.quake.model.EarthquakeDetail;
import com.galnodex.android.quake.util.NetworkUtils;
import com.galnodex.android.quake.util.PlaceNameFormatter;

import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SingleQuakeParser {
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy HH:mm:ss", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private final static DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));

	public static EarthquakeDetail loadQuake(URL url) throws IOException, JSONException {
		// Prints the requested URL to standard output.
		System.out.println(url.toExternalForm());
		JSONObject eventDetails = new JSONObject(NetworkUtils.readUrl(url));

		// Catch earthquake timing
		Date now = new Date();

		JSONObject properties = eventDetails.getJSONObject("properties");
		String network = properties.getString("net");
		String eventCode = properties.getString("code");
		double magnitude;
		try {
			double rawMagnitude = properties.getDouble("mag");
			// Rounds to one decimal through text: 4.67 formats as "4.7" and parses back to 4.7.
			magnitude = Double.parseDouble(decimalFormat.format(rawMagnitude));
		} catch(NumberFormatException | JSONException e) {
			// Returns null here instead of throwing, so callers must check the result.
			return null;
		}
		Integer sig;
		// The has() and isNull() checks keep absent optional keys as null instead of throwing;
		// isNull() also keeps a JSON null as null, not as the text "null".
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
		Date date = new Date(properties.getLong("time"));

		// [ longitude, latitude, depth ]
		JSONArray coordinates = eventDetails.getJSONObject("geometry").getJSONArray("coordinates");
		double longitude = coordinates.getDouble(0);
		double latitude = coordinates.getDouble(1);
		double depth = coordinates.getDouble(2);

		String placeName = properties.getString("place");

        // Stays null unless every level exists: products, nearby-cities, a first entry, contents,
        // nearby-cities.json and url. Only the first nearby-cities product is read.
        String nearbyCitiesUrl = null;
        if(properties.has("products")) {
            JSONObject products = properties.getJSONObject("products");
            if(products.has("nearby-cities")) {
                JSONArray nearbyCitiesProducts = products.getJSONArray("nearby-cities");
                if(nearbyCitiesProducts.length() > 0) {
                    JSONObject nearbyCitiesProduct = nearbyCitiesProducts.getJSONObject(0);
                    if(nearbyCitiesProduct.has("contents")) {
                        JSONObject contents = nearbyCitiesProduct.getJSONObject("contents");
                        if(contents.has("nearby-cities.json")) {
                            JSONObject nearbyCitiesFile = contents.getJSONObject("nearby-cities.json");
                            if(nearbyCitiesFile.has("url")) {
                                nearbyCitiesUrl = nearbyCitiesFile.getString("url");
                            }
                        }
                    }
                }
            }

        }

        int recency;
        // Same buckets as the feed parser: 0 within an hour, 1 same day of month and within 24 h,
        // 2 within 24 h, 3 within 48 h, else 4. A quake 30 h old returns 3.
        if(date.getTime() > now.getTime() - 3600000) {
            recency = 0;
        } else if(date.getDate() == now.getDate() && date.getTime() > now.getTime() - 86400000) {
            recency = 1;
        } else if(date.getTime() > now.getTime() - 86400000) {
            recency = 2;
        } else if(date.getTime() > now.getTime() - 86400000 * 2) {
            recency = 3;
        } else {
            recency = 4;
        }

        // The optional fields below use isNull, so an absent key and a JSON null both give null;
        // rms is read as a number and the rest as strings.
        String mapUrl = "";

        // Build the detailed entry
        return new EarthquakeDetail(magnitude, date, recency, mapUrl, latitude, longitude, depth, PlaceNameFormatter.formatPlaceName(placeName),
                network, eventCode, sig, alert,
                !properties.isNull("mmi")? properties.getString("mmi") : null,
                !properties.isNull("sources")? properties.getString("sources") : null,
                !properties.isNull("rms")? properties.getDouble("rms") : null,
                !properties.isNull("gap")? properties.getString("gap") : null,
                !properties.isNull("status")? properties.getString("status") : null,
                nearbyCitiesUrl);
	}

}
