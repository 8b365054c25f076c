/*
 * Tests PlaceNameLookup, obtained through getInstance with the application context, with one point
 * for each sign combination of latitude and longitude (north-east, north-west, south-east and
 * south-west), each expected to give its region name.
 */
package com.galnodex.android.quake.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline region tables: a point in each quadrant gives its region name. */
@RunWith(RobolectricTestRunner.class)
public class PlaceNameLookupTest {
    @Test
    public void eachQuadrantGivesItsRegion() {
        PlaceNameLookup lookup = PlaceNameLookup.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("Honshu, Japan", lookup.getPlaceName(35.7, 139.7));
        assertEquals("Southern California", lookup.getPlaceName(34.05, -118.2));
        assertEquals("Java, Indonesia", lookup.getPlaceName(-6.2, 106.8));
        assertEquals("Central Chile", lookup.getPlaceName(-33.4, -70.6));
    }
}
