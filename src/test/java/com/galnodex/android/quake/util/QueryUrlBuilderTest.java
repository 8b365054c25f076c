/*
 * Tests the URLs QueryUrlBuilder produces. With no setters, only orderby and format appear, and
 * each setter adds its parameter in a fixed order whatever the call order.
 */
package com.galnodex.android.quake.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryUrlBuilderTest {
    private static final String EVENTS = "http://earthquake.usgs.gov/fdsnws/event/1/";

    @Test
    public void everyFilterInItsPlace() {
        assertEquals(EVENTS + "query?orderby=magnitude&format=csv", new QueryUrlBuilder().toUrl().toString());
        // A radius of 300 appears as 482.8032 km, which is 300 × 1.609344, so setRadius takes
        // miles; the colons in the start time are percent-encoded as %3A.
        assertEquals(EVENTS + "query?minmagnitude=3.0&orderby=magnitude&limit=10&starttime=2024-05-01T00%3A00%3A00&minmmi=5.0&minsig=150"
                + "&latitude=37.5&longitude=-122.25&minradiuskm=0&maxradiuskm=482.8032&format=geojson",
                new QueryUrlBuilder().setLimit(10).setMinSig(150).setMinMagnitude(3.0f).setMinMmi(5.0f).setOrderByMagnitude()
                        .setRadius(37.5, -122.25, 300).setStartTime("2024-05-01T00:00:00").setGeoJsonFormat().toUrl().toString());
    }

    @Test
    public void countEndpointUntilALimitIsSet() {
        assertEquals(EVENTS + "count?minmagnitude=1.0&orderby=magnitude&format=csv",
                new QueryUrlBuilder().countOnly().setMinMagnitude(1.0f).toUrl().toString());
        // Setting a limit sends the request to the query endpoint even after countOnly.
        assertEquals(EVENTS + "query?orderby=magnitude&limit=1&format=csv", new QueryUrlBuilder().countOnly().setLimit(1).toUrl().toString());
    }
}
