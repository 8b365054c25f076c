/*
 * Tests the quick-action popup that a tap on a row of the latest list opens. The helper pick
 * clicks the first quake row, requires the five labels in a fixed order, clicks the one asked for
 * and requires the popup to be closed. The test calls pick once per action on one launched
 * activity and checks the intent each action started, or the map tab's state for Map it. Each
 * getNextStartedActivity call takes the intent from the pick just before it, so picks and reads
 * must stay paired.
 */
package com.galnodex.android.quake.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.AppRun;
import com.galnodex.android.quake.DetailsActivity;
import com.galnodex.android.quake.EarthquakeAlert;
import com.galnodex.android.quake.model.Earthquake;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on a list row offers Map it, Details, Share, USGS and Feel it?. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    /** Taps the first quake's row and picks the labelled action of the popup that opens. */
    private static void pick(QuakeListFragment latest, String label) {
        ListView list = latest.getListView();
        // Header views fill the first adapter positions, so the header count is the position of
        // the first quake row, which matches item 0 of the fragment's own adapter.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The latest popup the application has shown is the one this click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = popup.getContentView().findViewById(R.id.quick_action_items);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            CharSequence text = ((TextView) items.getChildAt(i).findViewById(R.id.quick_action_label)).getText();
            labels.append(text).append('|');
            if (label.contentEquals(text)) items.getChildAt(i).performClick();
        }
        assertEquals("Map it|Details|Share|USGS|Feel it?|", labels.toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void eachActionOfTheRowPopup() throws Exception {
        EarthquakeAlert activity = AppRun.launch(null);
        QuakeListFragment latest = (QuakeListFragment) activity.getSupportFragmentManager().findFragmentByTag("latest");
        Earthquake quake = (Earthquake) latest.getAdapter().getItem(0);
        // The event page URL is built once and reused by the Share and USGS checks.
        String page = "http://earthquake.usgs.gov/earthquakes/eventpage/" + quake.getEventId();

        pick(latest, "Details");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName() + quake.getEventId(),
                started.getComponent().getClassName() + ((Earthquake) started.getSerializableExtra("quake")).getEventId());
        pick(latest, "Share");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " text/plain", started.getAction() + " " + started.getType());
        // The shared text is the quake's toString, then a space, then the event page URL.
        assertEquals(quake + " " + page, started.getStringExtra(Intent.EXTRA_TEXT));
        pick(latest, "USGS");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + page, started.getAction() + " " + started.getDataString());
        pick(latest, "Feel it?");
        assertEquals("http://earthquake.usgs.gov/earthquakes/dyfi/events/" + quake.getNetwork() + "/"
                + quake.getEventCode() + "/us/form.en.disabled.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Map it is expected to switch the tab host to the map tab and select the quake on the map
        // fragment.
        pick(latest, "Map it");
        QuakeMapFragment map = (QuakeMapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
        assertEquals("map", ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTabTag());
        assertSame(quake, map.selectedQuake);
        assertTrue(map.selectedMarker.isInfoWindowShown());
        // The marker and the camera target must both sit on the quake; comparing the coordinates
        // as strings makes the match exact, with no tolerance.
        for (LatLng at : new LatLng[] {map.selectedMarker.getPosition(), map.map.getCameraPosition().target}) {
            assertEquals(quake.getLatLon().getLatitude() + "," + quake.getLatLon().getLongitude(), at.latitude + "," + at.longitude);
        }
    }
}
