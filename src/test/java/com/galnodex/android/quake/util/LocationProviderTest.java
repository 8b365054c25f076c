/*
 * Tests LocationProvider against Robolectric's shadow LocationManager and the app's preferences.
 * Each test seeds last-known fixes or saved preference values, builds a provider and calls
 * getLocation. The tests check which source wins and whether the chosen fix is written back as
 * lastLocationLat. They also check that, with no fix, one update is delivered to the listener and
 * no update listener remains afterwards.
 */
package com.galnodex.android.quake.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galnodex.android.quake.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** LocationProvider: the fixed location, the best last-known fix, and the saved fix with one fresh update. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppRun.prefs();
    private final ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    /**
     * Builds a fix whose longitude is the negative of its latitude and whose time is age
     * milliseconds ago, so fixes can be told apart by latitude alone.
     */
    private static Location fix(String provider, double lat, float accuracy, long age) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(-lat);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis() - age);
        return l;
    }

    @Test
    public void mostAccurateFixWinsUntilAFixOverTwoMinutesOlder() {
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 50, 0));
        // The GPS fix at 50 m accuracy is newer and more accurate than the network fix at 500 m
        // from a minute ago, so latitude 10 wins.
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30, 500, 60000));
        LocationProvider provider = new LocationProvider(app);
        assertEquals(10, provider.getLocation().getLatitude(), 0);
        assertEquals("10.0", prefs.getString("lastLocationLat", null));

        // Latitude 10 is no longer any last-known fix, yet it is kept. The new GPS fix is more
        // accurate but three minutes older, over two minutes, and the network fix is less
        // accurate.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 20, 5, 180000));
        assertEquals(10, provider.getLocation().getLatitude(), 0);
    }

    @Test
    public void withoutFixTheSavedOneServesWhileOneUpdateIsTaken() {
        prefs.edit().putString("lastLocationLat", "1.5").putString("lastLocationLon", "2.5").commit();
        Location[] heard = new Location[1];
        LocationProvider provider = new LocationProvider(app);
        provider.setListener(l -> heard[0] = l);
        Location saved = provider.getLocation();
        assertEquals(1.5, saved.getLatitude(), 0);
        assertEquals(2.5, saved.getLongitude(), 0);

        // simulateLocation hands the fix to registered listeners, and idling the main looper lets
        // that callback run before the asserts.
        manager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 40, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, heard[0].getLatitude(), 0);
        assertEquals("40.0", prefs.getString("lastLocationLat", null));
        // After the single update, no location listener may remain registered.
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixedLocationWinsOverFixes() {
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 50, 0));
        prefs.edit().putBoolean("prefUseFixedLocation", true).putString("prefFixedLocation", "37.4,-122.1").commit();
        Location l = new LocationProvider(app).getLocation();
        assertEquals(37.4, l.getLatitude(), 0);
        assertEquals(-122.1, l.getLongitude(), 0);
        // A fixed location is not written back as the last location.
        assertEquals(null, prefs.getString("lastLocationLat", null));
    }
}
