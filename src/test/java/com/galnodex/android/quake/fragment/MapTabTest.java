/*
 * Checks the map tab of the main activity: one marker per listed quake, a first tap that selects a
 * marker and a second that opens its details, the menu's map type, clustering and plate toggles,
 * and the my-location button plus the camera restored on the next launch. mapTab switches tabs by
 * tag and waits for the fragment's map before anything touches it, and markers maps each row of
 * the "latest" list to its marker through findQuakeMarker. Settings are read and written through
 * AppRun.prefs, so values written before launch shape what the activity shows.
 */
package com.galnodex.android.quake.fragment;

import static com.galnodex.android.quake.AppRun.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.AppRun;
import com.galnodex.android.quake.DetailsActivity;
import com.galnodex.android.quake.EarthquakeAlert;
import com.galnodex.android.quake.model.Earthquake;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

/** The map tab's markers, taps, menu, my-location button and saved camera. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    /** Opens the map tab (Robolectric's tab host keeps no tab views to click) and waits for the map. */
    private static QuakeMapFragment mapTab(EarthquakeAlert activity) throws Exception {
        ((TabHost) activity.findViewById(R.id.tabhost)).setCurrentTabByTag("map");
        // Found by the same "map" tag that selected the tab.
        QuakeMapFragment fragment = (QuakeMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
        // The map is set asynchronously, so fragment.map must not be used before this wait
        // returns.
        AppRun.waitFor(() -> fragment.map != null);
        return fragment;
    }

    /** The distinct markers showing the listed quakes; each must have one. */
    private static Set<Marker> markers(EarthquakeAlert activity, QuakeMapFragment fragment) {
        // The "latest" list gives the quakes that should be drawn.
        QuakeListFragment latest = (QuakeListFragment) activity.getSupportFragmentManager().findFragmentByTag("latest");
        Set<Marker> markers = new HashSet<Marker>();
        for (int i = 0; i < latest.getAdapter().getCount(); i++) {
            // The Set collapses repeats, so a cluster holding several quakes counts once; that is
            // how clustering shows as fewer markers.
            markers.add(QuakeMapFragment.findQuakeMarker(fragment, (Earthquake) latest.getAdapter().getItem(i)));
        }
        // A quake without a marker adds null and fails here.
        assertFalse(markers.contains(null));
        return markers;
    }

    /**
     * Sends a down and an up with the same timestamp at the view's centre, i.e. a tap where the
     * camera points.
     */
    private static void tapCentre(View map) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Half the width and height, e.g. 240 and 400 for a 480 by 800 view.
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        }
    }

    @Test
    public void markerPerQuakeTapSelectsInfoWindowOpensDetails() throws Exception {
        EarthquakeAlert activity = AppRun.launch(null);
        QuakeMapFragment fragment = mapTab(activity);
        QuakeListFragment latest = (QuakeListFragment) activity.getSupportFragmentManager().findFragmentByTag("latest");
        // With clustering off each listed quake has its own marker, so the counts match.
        assertEquals(latest.getAdapter().getCount(), markers(activity, fragment).size());

        Earthquake quake = (Earthquake) latest.getAdapter().getItem(0);
        // Centring the camera on the marker makes the centre tap land on it.
        fragment.map.moveCamera(CameraUpdateFactory.newLatLng(QuakeMapFragment.findQuakeMarker(fragment, quake).getPosition()));
        tapCentre(activity.findViewById(R.id.map));
        assertSame(quake, fragment.selectedQuake);
        assertTrue(fragment.selectedMarker.isInfoWindowShown());
        // A second tap on the same spot opens details for the selected quake.
        tapCentre(activity.findViewById(R.id.map));
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Joining class name and event id lets one assertion check both the screen and the quake
        // passed in the "quake" extra.
        assertEquals(DetailsActivity.class.getName() + quake.getEventId(),
                details.getComponent().getClassName() + ((Earthquake) details.getSerializableExtra("quake")).getEventId());
    }

    @Test
    public void menuMapTypeClusteringAndPlates() throws Exception {
        // A low magnitude filter set before launch puts more quakes on the map, giving clustering
        // markers to merge.
        prefs().edit().putString("prefMagFilter", "1.0").commit();
        EarthquakeAlert activity = AppRun.launch(null);
        QuakeMapFragment fragment = mapTab(activity);
        Menu menu = new RoboMenu(activity);
        // The menu has to be built through onCreatePanelMenu before findItem can return the
        // toggles.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.toggleSatellite));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Normal", "Satellite", "Terrain"}, shadowOf(dialog).getItems());
        // Item 1, "Satellite", gives MAP_TYPE_HYBRID, which is also stored as an int under
        // MAP_TYPE.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, fragment.map.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, prefs().getInt("MAP_TYPE", 0));

        // The marker count before clustering is kept for comparison.
        int single = markers(activity, fragment).size();
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.toggleCluster));
        // Turning clustering on both stores the flag and checks the menu item.
        assertTrue(prefs().getBoolean("MAP_ENABLE_CLUSTERING", false) && menu.findItem(R.id.toggleCluster).isChecked());
        assertTrue(markers(activity, fragment).size() < single);

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.togglePlates));
        assertTrue(prefs().getBoolean("MAP_ENABLE_PLATES", false));
        // Plate lines arrive later, so the test waits for a non-empty list.
        AppRun.waitFor(() -> fragment.polylines != null && !fragment.polylines.isEmpty());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.togglePlates));
        // Toggling off sets polylines to null, not merely empty.
        assertNull(fragment.polylines);
    }

    @Test
    public void myLocationButtonAndCameraKeptAcrossRuns() throws Exception {
        // The activity is built directly here so lastDownloadedTime can be watched.
        AppRun.server();
        ActivityController<EarthquakeAlert> first = Robolectric.buildActivity(EarthquakeAlert.class).setup();
        AppRun.waitFor(() -> first.get().lastDownloadedTime != 0);
        QuakeMapFragment fragment = mapTab(first.get());
        // The last location is stored as strings, and writing it before the click decides where
        // the camera goes.
        prefs().edit().putString("lastLocationLat", "47.5").putString("lastLocationLon", "-122.5").commit();
        ((ViewGroup) first.get().findViewById(R.id.map)).getChildAt(0).performClick();
        CameraPosition camera = fragment.map.getCameraPosition();
        // Doubles print with ".0", so lat 47.5, lon -122.5 and zoom 8 read "47.5,-122.5 8.0".
        assertEquals("47.5,-122.5 8.0", camera.target.latitude + "," + camera.target.longitude + " " + camera.zoom);

        fragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 20), 5));
        // Taking the first activity through pause, stop and destroy lets it save the camera before
        // the second launch.
        first.pause().stop().destroy();
        camera = mapTab(AppRun.launch(null)).map.getCameraPosition();
        // The new activity starts where the old camera was left: 10, 20 at zoom 5.
        assertEquals("10.0,20.0 5.0", camera.target.latitude + "," + camera.target.longitude + " " + camera.zoom);
    }
}
