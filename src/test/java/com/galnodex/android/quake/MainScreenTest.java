/*
 * Launches the main screen against the local feed server and checks what it shows. rows() turns
 * each adapter row into "magnitude place[ distance]", and locateInSanFrancisco() gives GPS a known
 * fix; both are shared with other tests. Covered here are the drawer, tabs and footer, the What's
 * New dialog by previously seen version, distance filtering from a fix, feed-source variants,
 * quakes kept because they were selected, failed downloads, reloads on resume, and the update
 * banner.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.pickMenuItem;
import static com.galnodex.android.quake.AppRun.prefs;
import static com.galnodex.android.quake.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Intent extra naming a quake by network and code; that quake is listed even when it fails the
     * filters.
     */
    static final String SELECTED = "com.example.android.quake.SELECTED_QUAKE";

    /** Gives the GPS provider a last known fix in San Francisco. */
    static void locateInSanFrancisco() {
        // A GPS fix stamped with the current time, placed as the provider's last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.77);
        fix.setLongitude(-122.42);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Each listed quake as "magnitude place[ distance]". */
    static List<String> rows(EarthquakeAlert activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Each row is built fresh from the adapter, so banner headers on the ListView are not
        // included.
        for (int i = 0; i < activity.latestFragment.getAdapter().getCount(); i++) {
            View row = activity.latestFragment.getAdapter().getView(i, null, list);
            TextView distance = row.findViewById(R.id.distance);
            // trim() removes the trailing space when the place is empty; the distance is appended
            // only when its view is visible.
            rows.add((text(row, R.id.magnitude) + " " + text(row, R.id.place)).trim()
                    + (distance.getVisibility() == View.VISIBLE ? " " + distance.getText() : ""));
        }
        return rows;
    }

    @Test
    public void startShowsDrawerTabsAndFooterWithoutWhatsNewOnFreshInstall() throws Exception {
        EarthquakeAlert activity = AppRun.launch(null);
        assertTrue(RuntimeEnvironment.getApplication() instanceof EarthquakeApplication);
        assertEquals("Set up Crashlytics for com.artisanglobal.quakefeed", ShadowLog.getLogsForTag("CrashReporting").get(0).msg);
        // The drawer list is the layout's second child; its nine rows are the items DrawerTest
        // taps.
        ListView drawer = (ListView) ((ViewGroup) activity.findViewById(R.id.drawer_layout)).getChildAt(1);
        assertEquals(9, drawer.getAdapter().getCount());
        TabHost tabs = activity.findViewById(R.id.tabhost);
        List<String> titles = new ArrayList<>();
        for (String tag : new String[] {"list", "map", "news", "stats"}) {
            // Each tab's title is read from the indicator view of its spec, looked up by tag.
            titles.add(text(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView(), R.id.tabsText));
        }
        assertEquals(List.of("Latest", "Map", "News", "Stats"), titles);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.footerTextView).startsWith("Updated at "));
        assertEquals("Filters: M3.0+, Worldwide, Last 24 hr.", text(activity.getWindow().getDecorView(), R.id.footerTextViewRight));
        assertTrue(rows(activity).contains("6.4 Namie, Japan"));
        // A fresh install shows no dialog, yet it records the current version as seen, so the next
        // launch also stays quiet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1.9.4", activity.getSharedPreferences("whatsnew", 0).getString("whatsnew.seen.version", null));
    }

    @Test
    public void whatsNewShowsOnUpgradeFrom18AndFrom19() throws Exception {
        // Both a 1.8 and an earlier 1.9 version count as older, so each launch shows the dialog;
        // it is dismissed before the next pass.
        for (String seen : new String[] {"1.8.2", "1.9.3"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences("whatsnew", 0).edit()
                    .putString("whatsnew.seen.version", seen).commit();
            AppRun.launch(null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("What's New?", text(shadowOf(dialog).getView(), R.id.title));
            assertEquals("Upgraded the details dialog", text(shadowOf(dialog).getView(), R.id.text1));
            dialog.dismiss();
        }
    }

    @Test
    public void latestQuakesShowDistancesFromTheUserUnderTheFilters() throws Exception {
        locateInSanFrancisco();
        prefs().edit().putString("prefDistanceFilter", "< 300 mi").commit();
        EarthquakeAlert activity = AppRun.launch(null);
        // Within 300 mi of San Francisco at M3.0+, only the Hollister quake remains, with its
        // distance shown.
        assertEquals(List.of("3.4 Hollister, CA 85 mi away"), rows(activity));
        assertEquals("Filters: M3.0+, < 300 mi, Last 24 hr.", text(activity.getWindow().getDecorView(), R.id.footerTextViewRight));
    }

    @Test
    public void legacyCsvSourceListsRegionNames() throws Exception {
        prefs().edit().putString("prefUSGSSource", "USGS Legacy CSV").commit();
        // The legacy CSV source names the region instead of the nearest place.
        assertTrue(rows(AppRun.launch(null)).contains("6.4 Near East Coast of Honshu, Japan"));
    }

    @Test
    public void csvSourceMergesHourlyQuakesOnceAndListsTheSelectedQuake() throws Exception {
        prefs().edit().putString("prefUSGSSource", "USGS CSV").commit();
        // The selected quake, M2.2, is below the M3.0 filter but still listed.
        List<String> rows = rows(AppRun.launch(new Intent().putExtra(SELECTED, "uw61992341")));
        assertTrue(rows.contains("2.2 Bremerton, WA"));
        // A quake found in both the merged hourly data and the main feed appears only once.
        assertEquals(1, Collections.frequency(rows, "6.4 Namie, Japan"));
    }

    @Test
    public void selectedQuakeIsListedWhateverTheFilters() throws Exception {
        // M2.4 passes only because it is selected; the M2.9 quake that is not selected is filtered
        // out.
        List<String> rows = rows(AppRun.launch(new Intent().putExtra(SELECTED, "ci40591234")));
        assertTrue(rows.contains("2.4 Ocotillo Wells, CA"));
        assertFalse(rows.contains("2.9 Willow, Alaska"));
    }

    @Test
    public void unknownLocationWarnsAndListsWorldwide() throws Exception {
        // A distance filter with no known location falls back to worldwide; the toast uses a
        // custom view, so its text is read from that view.
        prefs().edit().putString("prefDistanceFilter", "< 1000 mi").commit();
        EarthquakeAlert activity = AppRun.launch(null);
        assertEquals("Location not known - showing worldwide", text(ShadowToast.getLatestToast().getView(), R.id.message));
        assertTrue(rows(activity).contains("6.4 Namie, Japan"));
    }

    @Test
    public void failedDownloadsShowNoDataOrKeepTheListWithAnErrorToast() throws Exception {
        AppRun.stopServer();
        // Built directly rather than launched, so the stopped server makes the very first download
        // fail.
        EarthquakeAlert activity = Robolectric.buildActivity(EarthquakeAlert.class).setup().get();
        // lastDownloadedTime turns non-zero even after a failed attempt, which marks the attempt
        // as finished.
        AppRun.waitFor(() -> !activity.loading && activity.lastDownloadedTime != 0);
        // Without any earlier data, the failure leaves the empty view saying there is no data.
        assertEquals("No Earthquake Data", text(activity.getWindow().getDecorView(), R.id.emptyText));
        AppRun.server();
        pickMenuItem(activity, R.id.refresh);
        AppRun.waitFor(() -> !activity.loading);
        assertTrue(rows(activity).contains("6.4 Namie, Japan"));
        AppRun.stopServer();
        pickMenuItem(activity, R.id.refresh);
        AppRun.waitFor(() -> !activity.loading);
        // Two toasts: one from the first failure and one from this refresh; the successful refresh
        // between them showed none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Could not fetch quakes from the USGS", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(activity).contains("6.4 Namie, Japan"));
    }

    @Test
    public void resumeReloadsOnlyDataOlderThanTwoMinutes() throws Exception {
        EarthquakeAlert activity = AppRun.launch(null);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        // Data just downloaded is fresh, so resuming does not start a load.
        assertFalse(activity.loading);
        // Ageing the timestamp by 121000 ms puts it just past two minutes (120000 ms), so the next
        // resume reloads.
        activity.lastDownloadedTime -= 121000;
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        assertTrue(activity.loading);
        // Waiting for the reload to finish keeps background work from running past the test.
        AppRun.waitFor(() -> !activity.loading);
    }

    @Test
    public void updateBannerOpensStorePageAndCloses() throws Exception {
        EarthquakeAlert activity = AppRun.launch(null);
        ListView list = activity.findViewById(android.R.id.list);
        // Position 0 in the ListView's adapter is the update banner header, ahead of the quake
        // rows.
        View banner = list.getAdapter().getView(0, null, list);
        banner.findViewById(R.id.button).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.artisanglobal.quakefeed", store.getDataString());
        banner.findViewById(R.id.close).performClick();
        // Closing the banner removes it as a header.
        assertEquals(0, list.getHeaderViewsCount());
    }
}
