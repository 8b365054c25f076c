/*
 * Loads one quake's details in the background and fills the details screen with them. fetchDetails
 * requests the event's GeoJSON from the USGS by id and parses it. When the parsed quake carries a
 * nearby-cities URL, it loads those cities into the same object. On failure it records a
 * user-facing message instead of a result. onPostExecute runs on the UI thread and shows exactly
 * one of three outcomes: an error toast, the filled detail views, or a "could not retrieve"
 * placeholder.
 */
package com.galnodex.android.quake;

import android.os.AsyncTask;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.model.EarthquakeDetail;
import com.galnodex.android.quake.parser.NearbyCitiesParser;
import com.galnodex.android.quake.parser.SingleQuakeParser;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.EarthquakeUrl;
import com.galnodex.android.quake.util.NumberFormats;
import com.galnodex.android.quake.util.PlaceNameFormatter;
import com.galnodex.android.quake.util.PlaceNameLookup;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Holds the activity it fills, so it must be created after that activity's views exist.
 */
final class DetailsLoadTask extends AsyncTask<String, Void, EarthquakeDetail> {
    /**
     * Set only by fetchDetails when an exception is caught. onPostExecute tests it before the
     * result, so a failure shows a toast and leaves the placeholder views as they were.
     */
    private String errorMessage;
    final DetailsActivity activity;

    /**
     * Runs off the UI thread; only quakeIds[0] is used.
     */
    protected final EarthquakeDetail doInBackground(String... quakeIds) {
        return fetchDetails(quakeIds);
    }

    /**
     * Runs on the UI thread, so view updates are allowed here. A null result with no error message
     * falls through to the final branch.
     */
    protected final void onPostExecute(EarthquakeDetail result) {
        if (this.errorMessage != null) {
            Toast.makeText(this.activity.getBaseContext(), this.errorMessage,
                    Toast.LENGTH_SHORT).show();
        } else if (result != null) {
            this.activity.findViewById(R.id.empty).setVisibility(View.GONE);
            this.activity.findViewById(R.id.main).setVisibility(View.VISIBLE);
            DetailsActivity.setText(this.activity, R.id.title,
                    AppUtils.formatDistanceText(result.getNearPlace(), true, this.activity.useMiles));
            // Builds the heading as "M" plus the magnitude, then the time formatted as a numeric
            // date and time in UTC with " UTC" appended.
            DetailsActivity.setText(this.activity, R.id.date, "M" + result.getMagnitude() + " - " + DateUtils.formatDateTime(this.activity.getBaseContext(),
                    result.getDate().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_UTC
                            | DateUtils.FORMAT_NUMERIC_DATE) + " UTC");
            DetailsActivity.setLabeledText(this.activity, R.id.location, "Location:", result.getLatLon()
                    .getLatitude() + "\u00b0, " + result.getLatLon().getLongitude()
                    + "\u00b0");

            // Depth arrives in kilometres. For miles it is multiplied by the km-to-mile factor: 10
            // km gives about 6.21 before NumberFormats.wholeNumber formats it.
            if (this.activity.useMiles) {
                DetailsActivity.setLabeledText(this.activity, R.id.depth, "Depth:",
                        NumberFormats.wholeNumber.format(result.getDepth() * 0.6213712096214294) + " mi");
            } else {
                DetailsActivity.setLabeledText(this.activity, R.id.depth, "Depth:", result.getDepth()
                        + " km");
            }

            DetailsActivity.setLabeledText(this.activity, R.id.region, "Region:", PlaceNameLookup
                    .getInstance(this.activity.getBaseContext()).getPlaceName(
                            result.getLatLon().getLatitude(), result.getLatLon().getLongitude()));
            DetailsActivity.setLabeledText(this.activity, R.id.eventId, "Event ID:",
                    result.getNetwork() + result.getEventCode());
            DetailsActivity.setLabeledText(this.activity, R.id.significance, "Significance:",
                    result.getFelt() + "");
            DetailsActivity.setLabeledText(this.activity, R.id.intensity, "Intensity:",
                    result.getIntensity());
            // The level can be missing as a real null or as the text "null". Either way the row is
            // set with a null label and value.
            if (result.getAlertLevel() != null && !"null".equals(result.getAlertLevel())) {
                DetailsActivity.setLabeledText(this.activity, R.id.alertLevel, "Alert level:",
                        PlaceNameFormatter.capitalizeWord(result.getAlertLevel()));
            } else {
                DetailsActivity.setLabeledText(this.activity, R.id.alertLevel, null, null);
            }
            DetailsActivity.setLabeledText(this.activity, R.id.reviewStatus, "Review status:",
                        PlaceNameFormatter.capitalizeWord(result.getReviewStatus()));

            // Only entries 1 to 4 are shown and entry 0 is skipped. With 5 entries, indices 1, 2,
            // 3 and 4 appear. With 4 or fewer entries, the label and all four city rows are
            // hidden.
            ArrayList<String> nearbyCities = result.getNearbyDescriptions(this.activity.useMiles);
            if (nearbyCities.size() > 4) {
                DetailsActivity.setText(this.activity, R.id.city1, nearbyCities.get(1));
                DetailsActivity.setText(this.activity, R.id.city2, nearbyCities.get(2));
                DetailsActivity.setText(this.activity, R.id.city3, nearbyCities.get(3));
                DetailsActivity.setText(this.activity, R.id.city4, nearbyCities.get(4));
            } else {
                this.activity.findViewById(R.id.nearbyCitiesLabel).setVisibility(View.GONE);
                this.activity.findViewById(R.id.city1).setVisibility(View.GONE);
                this.activity.findViewById(R.id.city2).setVisibility(View.GONE);
                this.activity.findViewById(R.id.city3).setVisibility(View.GONE);
                this.activity.findViewById(R.id.city4).setVisibility(View.GONE);
            }
            TextView usgsLink = (TextView) this.activity.findViewById(R.id.usgs_link);
            // LinkMovementMethod makes the anchor in the HTML below respond to taps.
            usgsLink.setMovementMethod(LinkMovementMethod.getInstance());
            usgsLink.setText(Html.fromHtml("<a href=\"" + EarthquakeUrl.buildUrl(result) + "\">View on USGS website</a>"));
        } else {
            this.activity.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
            DetailsActivity.setText(this.activity, R.id.emptyText,
                    "Could not retrieve details");
        }
    }

    DetailsLoadTask(DetailsActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Only the first id is read; the other ids are ignored.
     */
    private EarthquakeDetail fetchDetails(String... quakeIds) {
        try {
            String urlString = "http://earthquake.usgs.gov/fdsnws/event/1/query?format=geojson&eventid=" + quakeIds[0];
            // The event id is appended to the query string as given.
            EarthquakeDetail quake = SingleQuakeParser.loadQuake(new URL(urlString));
            // The nearby-cities request runs only when getNearbyCitiesUrl() is non-null, and that
            // value is used as the request URL.
            if (quake != null && quake.getNearbyCitiesUrl() != null) {
                NearbyCitiesParser.loadNearbyCities(quake, new URL(quake.getNearbyCitiesUrl()));
            }

            return quake;
        } catch (Exception e) {
            // Default message, overwritten below by a more specific one where the exception type
            // matches.
            this.errorMessage = "Something went wrong fetching quake details";

            // SocketTimeoutException and SocketException are both IOExceptions, so they must be
            // tested before the IOException branch or they would get the generic connection
            // message.
            if (e instanceof SocketTimeoutException) {
                this.errorMessage = "Fetching quake from the USGS took too long";
            } else if (e instanceof SocketException) {
                this.errorMessage = "Could not fetch quake from the USGS";
            } else if (e instanceof IOException) {
                this.errorMessage = "No Internet connection detected";
            } else if (e instanceof JSONException) {
                this.errorMessage = "Something went wrong fetching quake details";
            } else {
                // Any other exception shows its toString() text to the user.
                this.errorMessage = e.toString();
            }

            // A null return pairs with a non-null errorMessage, which onPostExecute checks first.
            return null;
        }
    }
}
