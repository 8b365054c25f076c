/*
 * Tests the fixed-location picker. A long press on the map places a marker and enables Save. A
 * second long press that starts on the pin drags it to a new spot. Save stores the marker as
 * "lat,lon" and finishes the picker. The main screen, with the fixed location turned on, then
 * measures distances from that stored point. Cancel closes without writing anything.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.model.Earthquake;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The fixed-location picker, and distances from the place it stores. */
@RunWith(RobolectricTestRunner.class)
public class FixedLocationTest {
    /** A long press on the map at (x, y), released at (toX, toY). */
    private static void longPress(View map, float x, float y, float toX, float toY) {
        // Every event in the gesture shares this down time, so the view treats them as one
        // gesture.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock past the long-press timeout while the finger is down makes the press
        // count as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // A move to the target, then a release there; with equal start and end points this is a
        // plain long press.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, toX, toY, 0));
        }
    }

    @Test
    public void placeDragSaveThenDistancesUseIt() throws Exception {
        CreateCustomLocationActivity picker = Robolectric.buildActivity(CreateCustomLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View map = picker.findViewById(R.id.location_map);
        assertFalse(picker.saveButton.isEnabled());
        // A point right of and above the centre; any point inside the map would do.
        float x = map.getWidth() / 2f + 40, y = map.getHeight() / 2f - 30;
        longPress(map, x, y, x, y);
        assertTrue(picker.saveButton.isEnabled());
        LatLng placed = picker.marker.getPosition();
        // The press starts 20 px higher than the placed point because the pin image is drawn above
        // its anchor, so this grabs the pin and drags it.
        longPress(map, x, y - 20, x + 60, y + 20); // on the pin, which stands above its point
        LatLng dropped = picker.marker.getPosition();
        assertNotEquals(placed.latitude + "," + placed.longitude, dropped.latitude + "," + dropped.longitude);
        picker.saveButton.performClick();
        // The stored string joins the two doubles with a comma and no space.
        assertEquals(dropped.latitude + "," + dropped.longitude, prefs().getString("prefFixedLocation", null));
        assertTrue(picker.isFinishing());

        prefs().edit().putBoolean("prefUseFixedLocation", true).commit();
        EarthquakeAlert main = AppRun.launch(null);
        Earthquake first = (Earthquake) main.latestFragment.getAdapter().getItem(0);
        // Expected distance: metres from the stored point to the first quake, divided by 1609.344
        // metres per mile and truncated. For example, 136,794 m gives 85 mi.
        float[] metres = new float[1];
        Location.distanceBetween(dropped.latitude, dropped.longitude, first.getLatLon().getLatitude(),
                first.getLatLon().getLongitude(), metres);
        ListView list = main.latestFragment.getListView();
        // Header views come first, so the first quake's row sits after them.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals((int) (metres[0] / 1609.344) + " mi away", ((TextView) row.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void cancelClosesWithoutStoring() {
        CreateCustomLocationActivity picker = Robolectric.buildActivity(CreateCustomLocationActivity.class).setup().get();
        picker.findViewById(R.id.cancel).performClick();
        assertTrue(picker.isFinishing());
        assertNull(prefs().getString("prefFixedLocation", null));
    }
}
