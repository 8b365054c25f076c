/*
 * Tests the Stats fragment on the fourth tab, whose cards show quake counts and the largest,
 * closest and nearby quakes, each card with its own map. Before each test, a saved location is
 * written to preferences and the app is launched. Tab index 3 is then selected, and the test waits
 * until the fragment's lastDownloadedTime is set, so every test starts after the first download.
 * The map helper fetches a card's GoogleMap through its SupportMapFragment and idles the main
 * looper, so the async callback has run before the helper returns.
 */
package com.galnodex.android.quake.fragment;

import static com.galnodex.android.quake.AppRun.text;
import static com.galnodex.android.quake.AppRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TabHost;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.AppRun;
import com.galnodex.android.quake.DetailsActivity;
import com.galnodex.android.quake.EarthquakeAlert;
import com.galnodex.android.quake.model.Earthquake;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

/** The Stats tab, with the user's saved location in San Francisco. */
@RunWith(RobolectricTestRunner.class)
public class StatsTabTest {
    private EarthquakeAlert activity;
    private StatsFragment stats;

    @Before
    public void openStatsTab() throws Exception {
        // The location is saved before launch, so the first download already measures distances
        // from these coordinates, such as the 4997 mi asserted below.
        saveLocation("37.7749", "-122.4194");
        activity = AppRun.launch(null);
        stats = (StatsFragment) activity.getSupportFragmentManager().findFragmentByTag("stats");
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Zero means no download has finished yet, so any non-zero value ends the wait.
        AppRun.waitFor(() -> stats.lastDownloadedTime != 0);
    }

    @Test
    public void showsEveryCardWithItsMap() throws Exception {
        for (int id : new int[] {R.id.thisDay, R.id.thisWeek, R.id.thisMonth}) {
            // Only the form of each count, one or more digits, is checked.
            assertTrue(text(stats.quakeNumbersView, id).matches("\\d+"));
        }
        assertEquals("6.4 Namie, Japan", text(stats.largestTodayView, R.id.quake));
        assertTrue(text(stats.largestTodayView, R.id.quakeDescription).endsWith(", depth: 25.5 mi, 4997 mi away"));
        assertEquals("1.3 Cobb, CA", text(stats.closestTodayView, R.id.quake));
        assertEquals("7.1 Ovalle, Chile", text(stats.largestLast7View, R.id.quake));
        // Petrolia and Mina are over 200 miles away and not significant enough.
        assertEquals("3.8 Cobb, CA", text(stats.eymhfView.findViewById(R.id.quake1), R.id.quake));
        assertEquals("3.4 Hollister, CA", text(stats.eymhfView.findViewById(R.id.quake2), R.id.quake));
        // Only two quakes qualify, so the third row is hidden rather than left empty.
        assertEquals(View.GONE, stats.eymhfView.findViewById(R.id.quake3).getVisibility());
        assertTrue(texts(stats.mostSigYearView).contains("6.4 Namie, Japan"));
        assertEquals(37.312, map(R.id.map_largest_today).getCameraPosition().target.latitude, 1e-6);
        assertEquals(38.8105, map(R.id.map_closest_today).getCameraPosition().target.latitude, 1e-6);
        assertEquals(-30.8, map(R.id.map_largest_last7).getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void rowTapCentresItsMarkerWhoseInfoWindowOpensDetails() throws Exception {
        // Clicking the second row is expected to centre the card's map on that quake, which the
        // camera target then shows.
        stats.eymhfView.findViewById(R.id.quake2).performClick();
        GoogleMap map = map(R.id.map_eymhf);
        LatLng centre = map.getCameraPosition().target;
        assertEquals(36.79, centre.latitude, 1e-6);
        assertEquals(-121.48, centre.longitude, 1e-6);

        View mapView = stats.eymhfView.findViewById(R.id.map_eymhf);
        // A tap at the centre of the map view, where the row click has just centred the quake, is
        // expected to open DetailsActivity for that quake.
        int x = mapView.getWidth() / 2;
        int y = mapView.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same point, 50 ms apart, make one tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("nc73991177", ((Earthquake) details.getSerializableExtra("quake")).getEventId());
    }

    /** A year with no significant quake yet gives the card no rows and leaves its map where it is. */
    @Test
    public void noSignificantQuakeThisYear() {
        GoogleMap map = map(R.id.map_most_sig);
        LatLng centre = map.getCameraPosition().target;
        // The callback is run by hand with an empty raw list against the card's own map, so the
        // camera target read just before can be compared afterwards.
        new RecentQuakesMapCallback(stats, new ArrayList()).onMapReady(map);
        assertEquals(View.GONE, stats.mostSigYearView.findViewById(R.id.quake1).getVisibility());
        assertEquals(centre, map.getCameraPosition().target);
    }

    @Test
    public void tipsAndHelpPopup() {
        stats.quakeNumbersView.findViewById(R.id.statMenuButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // The listener is called directly with the menu's first item, which is expected to be Tips
        // & Help.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The dialog's root view is reached from its title view, so text() can look up any id
        // inside it.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title).getRootView();
        assertEquals("Tips & Help", text(dialog, R.id.title));
        assertTrue(text(dialog, R.id.text1).contains("Earthquake Stats feature is in beta"));
    }

    /** Refresh downloads again within the 15 minutes, here for a user who has moved to Los Angeles. */
    @Test
    public void refreshDownloadsAgain() throws Exception {
        // Saving a new location before the refresh is what makes the three rows change. The wait
        // ends on any new lastDownloadedTime, so the rows are read only after the second download.
        saveLocation("34.05", "-118.24");
        long shown = stats.lastDownloadedTime;
        AppRun.pickMenuItem(activity, R.id.refresh);
        AppRun.waitFor(() -> stats.lastDownloadedTime != shown);
        String[] expected = {"5.1 Indio, CA", "4.4 Ridgecrest, CA", "3.6 Borrego Springs, CA"};
        for (int i = 0; i < 3; i++) {
            View row = stats.eymhfView.findViewById(new int[] {R.id.quake1, R.id.quake2, R.id.quake3}[i]);
            assertEquals(expected[i], text(row, R.id.quake));
            assertEquals(View.VISIBLE, row.getVisibility());
        }
    }

    private static void saveLocation(String lat, String lon) {
        // commit writes synchronously, so the values are in place before the next read of the
        // preferences.
        AppRun.prefs().edit().putString("lastLocationLat", lat).putString("lastLocationLon", lon).commit();
    }

    private GoogleMap map(int id) {
        // A one-element array lets the lambda hand the map out, because a captured local must be
        // effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) stats.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs the pending getMapAsync callback; without this, map[0] could
        // still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
