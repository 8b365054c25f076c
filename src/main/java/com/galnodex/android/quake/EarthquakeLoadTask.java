/*
 * Downloads the quake list for the main activity in the background. fetchQuakes reads the current
 * location and filter settings and chooses a feed parser by the dataSource string. It writes the
 * resulting list, and the filters it used, straight into activity fields. For the default CSV
 * source it can also prepend hourly quakes that are not already listed. onPostExecute then shows
 * any error, refreshes the list and map fragments, and clears the loading state, whether or not
 * the download succeeded.
 */
package com.galnodex.android.quake;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.parser.CsvFeedParser;
import com.galnodex.android.quake.parser.GeoJsonFeedParser;
import com.galnodex.android.quake.parser.TextFeedParser;
import com.galnodex.android.quake.util.AppUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

final class EarthquakeLoadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Set only when fetchQuakes catches an exception, and shown as a centered toast when the task
     * reports failure.
     */
    private String errorMessage;
    final EarthquakeAlert activity;

    EarthquakeLoadTask(EarthquakeAlert activity) {
        super();
        this.activity = activity;
    }

    protected final Boolean doInBackground(Void... params) {
        return fetchQuakes();
    }

    private Boolean fetchQuakes() {
        try {
            // Capture filter params for eventual success
            double minMagnitude = this.activity.getMinMagnitude();
            // The location is read on the background thread and stored on the activity before any
            // feed is parsed, so every parser below sees the same location.
            this.activity.currentLocation = this.activity.locationProvider.getLocation();

            // Fetch quakes within desired time range
            if ("USGS GeoJSON".equals(this.activity.dataSource)) {
                // Exact string matches select the parser; any other dataSource value falls through
                // to the CSV parser.
                this.activity.quakes = GeoJsonFeedParser.loadFeed(this.activity.currentLocation, this.activity.longDateRange);
                if (this.activity.longDateRange) {
                }
            } else if ("USGS Legacy CSV".equals(this.activity.dataSource)) {
                this.activity.quakes = TextFeedParser.loadTextFeed(this.activity.currentLocation, this.activity.longDateRange);
            } else {
                this.activity.quakes = CsvFeedParser.loadCsvFeed(this.activity.currentLocation, this.activity.longDateRange);
                if (this.activity.longDateRange) {
                }

                // Merge in any "preliminary" quakes not already listed
                if (this.activity.hasSelectedQuake) {
                    ArrayList<Earthquake> hourlyQuakes = GeoJsonFeedParser.loadHourlyFeed(this.activity.currentLocation);
                    // Reversing and then inserting each quake at index 0 keeps the hourly feed's
                    // order. Hourly [A, B, C] becomes [C, B, A], and inserting C, then B, then A
                    // leaves A, B, C at the head.
                    Collections.reverse(hourlyQuakes);
                    for (Earthquake hourlyQuake : hourlyQuakes) {
                    	boolean found = false;
                        // Preliminary quakes lead the list, so stop at the first other one
                        for (Earthquake e : (ArrayList<Earthquake>) this.activity.quakes) {
                        	if (!e.isPreliminary()) {
                                break;
                            }
                        	// Matches by event code, so an hourly quake already listed is not
                        	// added twice.
                        	if (e.getEventCode().equals(hourlyQuake.getEventCode())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            this.activity.quakes.add(0, hourlyQuake);
                        }
                    }
                }
            }

            // Downloaded earthquake list successfully. Save these parameters for later use
            this.activity.lastDownloadMinMagnitude = minMagnitude;
            // Recorded only after every fetch above succeeds, so a failed download leaves the
            // previous filter values in place.
            this.activity.lastDownloadDateFilter = this.activity.dateFilter;

            return true;
        } catch (Exception e) {
            this.errorMessage = "Something went wrong fetching quakes";
            Crashlytics.logException(e);

            // SocketTimeoutException, SocketException and UnknownHostException are all
            // IOExceptions, so they are tested before the IOException branch.
            if (e instanceof SocketTimeoutException) {
                this.errorMessage = "Fetching quakes from the USGS took too long";
            } else if (e instanceof SocketException) {
                this.errorMessage = "Could not fetch quakes from the USGS";
            } else if (e instanceof UnknownHostException) {
                this.errorMessage = "Could not fetch quakes from the USGS";
            } else if (e instanceof IOException) {
                this.errorMessage = "No Internet connection detected";
            } else {
                // Other exceptions keep the default message and append the exception text after a
                // colon.
                this.errorMessage = this.errorMessage + ": " + e.toString();
            }
            return false;
        }
    }

    /**
     * Runs on the UI thread. The refresh below also runs after a failure, using whatever list the
     * quakes field holds at that point.
     */
    protected final void onPostExecute(Boolean result) {
        if (!result) {
            AppUtils.showCenteredToast(this.activity.context, this.errorMessage);
        }
        this.activity.updateQuakeList();
        // The timestamp is updated even when the download failed.
        this.activity.lastDownloadedTime = System.currentTimeMillis();
        this.activity.latestFragment.updateAdapter();
        this.activity.latestFragment.hideProgress();
        // Compares list references, not contents: the map is reset only when the two fragments
        // hold different list objects.
        if (this.activity.latestFragment.getQuakes() != this.activity.mapFragment.getQuakes()) {
            Crashlytics.log("Lists mismatch detected!");

            // update map with latest list
            this.activity.mapFragment.setQuakes(this.activity.latestFragment.getQuakes());
        }
        this.activity.mapFragment.updateMarkers();
        EarthquakeAlert.clearLoading(this.activity);
        this.activity.updateProgress();
    }
}
