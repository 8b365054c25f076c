package com.galnodex.android.quake.util;

import static org.junit.Assert.assertEquals;

import com.galnodex.android.quake.model.Earthquake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** Place names and distances as the list, details, stats and map show them, in miles and km. */
@RunWith(RobolectricTestRunner.class)
public class FormattingTest {
    private static Earthquake quake(String place, float miles) {
        return new Earthquake(3, new Date(), 0, "", 1, 2, 3, place, miles * 1609.344f, "us", "1", null, null);
    }

    @Test
    public void placeTextKeepsOrDropsTheDistanceFromTheCity() {
        // Called as (place, show distance from city, miles).
        assertEquals("7mi NNW of Town, CA", AppUtils.formatDistanceText("12km NNW of Town, CA", true, true));
        assertEquals("12km NNW of Town, CA", AppUtils.formatDistanceText("12km NNW of Town, CA", true, false));
        assertEquals("Off Coast of Chile", AppUtils.formatDistanceText("Off Coast of Chile", true, true));
        assertEquals("Town, CA", AppUtils.formatDistanceText("12km NNW of Town, CA", false, true));
    }

    @Test
    public void distanceAwayAndLocationInMilesOrKm() {
        Earthquake q = quake("12km NNW of Town, CA", 10.5f);
        assertEquals("10 mi away", AppUtils.formatDistanceAway(true, q));
        assertEquals("16.1 km away", AppUtils.formatDistanceAway(false, q));
        assertEquals("7mi NNW of Town, CA", EarthquakeFormatter.formatLocation(false, true, q, RuntimeEnvironment.getApplication()));
        assertEquals("12km NNW of Town, CA", EarthquakeFormatter.formatLocation(false, false, q, RuntimeEnvironment.getApplication()));
        assertEquals("Town", EarthquakeFormatter.formatLocation(false, true, quake("Town", 1), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void feedPlaceNamesAreRecased() {
        // GeoJSON and CSV places: first letter up, one trailing comma off, only region words recased.
        assertEquals("Near North Coast of Honshu, Japan ", PlaceNameFormatter.formatPlaceName(" near north Coast of Honshu, Japan,"));
        assertEquals("Kodiak Island Region, Alaska ", PlaceNameFormatter.formatPlaceName("Kodiak Island region, Alaska"));
        // Legacy text feed regions: every word and hyphen part, except compass points and "of".
        assertEquals("12km NNW of Kuril-Kamchatka Arc ", PlaceNameFormatter.titleCase("12KM NNW of KURIL-KAMCHATKA  ARC"));
    }
}
