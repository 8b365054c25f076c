/*
 * Tests the quake feed parsers. One test loads the same quakes through GeoJsonFeedParser,
 * CsvFeedParser and TextFeedParser from one location and requires row-by-row equal id, magnitude,
 * date, recency and distance. The other tests pass hand-written bodies from serveBody to check how
 * each parser treats a missing or null field, and they check SingleQuakeParser and
 * NearbyCitiesParser for one event. The text feed case reaches its body by pointing the
 * http.proxyPort system property at a served port, then restoring it afterwards.
 */
package com.galnodex.android.quake.parser;

import static com.galnodex.android.quake.AppRun.serve;
import static com.galnodex.android.quake.AppRun.serveBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.location.Location;

import com.galnodex.android.quake.AppRun;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.model.EarthquakeDetail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {
    private static String row(Earthquake q) {
        // Joins the fields that all three feeds must agree on into one string, so a mismatch shows
        // every field at once.
        return q.getEventId() + " M" + q.getMagnitude() + " " + q.getDate() + " " + q.getRecency() + " " + q.getDistanceMiles() + "mi";
    }

    @Test
    public void theThreeFeedsListTheSameQuakes() throws Exception {
        AppRun.server();
        Location namie = new Location("test");
        namie.setLatitude(37.4944);
        namie.setLongitude(141.0006);
        // With false, each loader is expected to return the 11 quakes asserted below. With true
        // and a null location, each returns 20.
        List<Earthquake> json = GeoJsonFeedParser.loadFeed(namie, false);
        List<Earthquake> csv = CsvFeedParser.loadCsvFeed(namie, false);
        List<Earthquake> text = TextFeedParser.loadTextFeed(namie, false);
        assertEquals(11, json.size());
        for (int i = 0; i < json.size(); i++) {
            assertEquals(row(json.get(i)), row(csv.get(i)));
            assertEquals(row(json.get(i)), row(text.get(i)));
            // Place text is compared only between GeoJSON and CSV; the text feed words its regions
            // differently, as index 3 shows.
            assertEquals(json.get(i).getNearPlace(), csv.get(i).getNearPlace());
        }
        Earthquake japan = json.get(3);
        // The two spaces after Japan are the trailing space of the formatted place name followed
        // by the separator.
        assertEquals("us7000n4qz M6.4 37mi 60km ESE of Namie, Japan  1110 orange", japan.getEventId() + " M" + japan.getMagnitude() + " "
                + japan.getDistanceMiles() + "mi " + japan.getNearPlace() + " " + japan.getFelt() + " " + japan.getAlertLevel());
        assertEquals(Set.of("us7000n4qz", "at00sbk2xq", "pt24301000"), japan.getTags());
        assertEquals("Near East Coast of Honshu, Japan ", text.get(3).getNearPlace());
        // The first quake has no felt count or alert level, and both stay null rather than
        // becoming zero or empty.
        assertNull(json.get(0).getFelt());
        assertNull(json.get(0).getAlertLevel());
        assertEquals(20, GeoJsonFeedParser.loadFeed(null, true).size());
        assertEquals(20, CsvFeedParser.loadCsvFeed(null, true).size());
        assertEquals(20, TextFeedParser.loadTextFeed(null, true).size());
    }

    /** Skipped: a null magnitude (GeoJSON), an empty one (CSV), the notice line (text); absent sig, alert and ids stay empty. */
    @Test
    public void aBadFieldSkipsTheEntryOrLeavesItEmpty() throws Exception {
        AppRun.server();
        // The first feature, whose mag is null, is dropped. The second feature's place loses its
        // trailing comma and gains a capital, its mag of 2.37 shows as 2.4, and its empty ids
        // string gives null tags.
        List<Earthquake> json = GeoJsonFeedParser.parseGeoJsonFeed(null, serveBody("{\"features\":[{\"properties\":{\"net\":\"xx\",\"code\":\"0\",\"mag\":null}},"
                + "{\"properties\":{\"net\":\"xx\",\"code\":\"1\",\"mag\":2.37,\"time\":0,\"updated\":0,\"place\":\"somewhere,\",\"ids\":\"\"},"
                + "\"geometry\":{\"coordinates\":[1,2,3]}}]}"));
        assertEquals(1, json.size());
        assertEquals("xx1 M2.4 Somewhere  null null null", json.get(0).getEventId() + " M" + json.get(0).getMagnitude() + " "
                + json.get(0).getNearPlace() + " " + json.get(0).getFelt() + " " + json.get(0).getAlertLevel() + " " + json.get(0).getTags());
        // An empty mag skips the first row, while the quoted place in the second row keeps its
        // inner comma.
        List<Earthquake> csv = CsvFeedParser.parseCsv(null, serveBody("time,latitude,longitude,depth,mag,magType,nst,gap,dmin,rms,net,id,updated,place\n"
                + "2024-01-02T03:04:05.678Z,1,2,3,,md,1,1,,1,xx,xx0,2024-01-02T03:04:05.678Z,\"bad, XX\"\n"
                + "2024-01-02T03:04:05.678Z,1,2,3,2.37,md,1,1,,1,xx,xx1,2024-01-02T03:04:05.678Z,\"5km N of Town, XX\"\n"));
        assertEquals(1, csv.size());
        assertEquals("xx1 M2.4 5km N of Town, XX ", csv.get(0).getEventId() + " M" + csv.get(0).getMagnitude() + " " + csv.get(0).getNearPlace());
        String proxyPort = System.getProperty("http.proxyPort");
        // With http.proxyPort pointing at the port that serve returns, the text feed request is
        // expected to get this raw response. Its quoted notice line is skipped, Src xx and Eqid 1
        // make the id xx1, and FAR AWAY is title-cased.
        System.setProperty("http.proxyPort", "" + serve("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\nSrc,Eqid,Version,Datetime,Lat,Lon,Magnitude,Depth,NST,Region\n"
                + "\"This USGS file is deprecated\"\nxx,1,1,\"Tuesday, January 2, 2024 03:04:05 UTC\",1,2,2.5,3.00,01,\"FAR AWAY\"\n"));
        try {
            List<Earthquake> text = TextFeedParser.loadTextFeed(null, false);
            assertEquals(1, text.size());
            assertEquals("xx1 M2.5 Far Away ", text.get(0).getEventId() + " M" + text.get(0).getMagnitude() + " " + text.get(0).getNearPlace());
        } finally {
            // The property is restored in finally, so a failed assertion does not send later
            // requests through this port.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /** Details and nearby cities from the server stand-in; absent or null optional keys stay null, a null magnitude gives no quake. */
    @Test
    public void detailsAndNearbyCities() throws Exception {
        AppRun.server();
        // The detail carries an intensity, a review status and a nearby-cities URL, and the next
        // call loads those cities into the same object.
        EarthquakeDetail quake = SingleQuakeParser.loadQuake(new URL("http://earthquake.usgs.gov/fdsnws/event/1/query?format=geojson&eventid=us7000n4qz"));
        assertEquals("M6.4 1110 orange 7.2 reviewed", "M" + quake.getMagnitude() + " " + quake.getFelt() + " " + quake.getAlertLevel()
                + " " + quake.getIntensity() + " " + quake.getReviewStatus());
        NearbyCitiesParser.loadNearbyCities(quake, new URL(quake.getNearbyCitiesUrl()));
        assertEquals("[60km ESE of Namie, Japan , 73km ENE of Iwaki, Japan , 118km NE of Hitachi, Japan , 128km SSE of Ishinomaki, Japan , "
                + "148km NE of Mito, Japan ]", quake.getNearbyDescriptions(false).toString());
        // Keys missing from properties, and alert given as JSON null, leave those getters null.
        EarthquakeDetail bare = SingleQuakeParser.loadQuake(serveBody("{\"properties\":{\"net\":\"xx\",\"code\":\"1\",\"mag\":2,\"alert\":null,\"time\":0,\"place\":\"p\"},"
                + "\"geometry\":{\"coordinates\":[1,2,3]}}"));
        assertEquals("xx1 null null null null", bare.getEventId() + " " + bare.getFelt() + " " + bare.getAlertLevel() + " " + bare.getIntensity() + " " + bare.getNearbyCitiesUrl());
        assertNull(bare.getAlertLevel());
        // A null magnitude makes loadQuake return null instead of a detail.
        assertNull(SingleQuakeParser.loadQuake(serveBody("{\"properties\":{\"net\":\"xx\",\"code\":\"1\",\"mag\":null}}")));
        try {
            // The second city has no direction or name, so parsing throws JSONException, but the
            // first city has already been added, as the catch block checks.
            NearbyCitiesParser.loadNearbyCities(bare, serveBody("[{\"distance\":5,\"direction\":\"N\",\"name\":\"a, B\"},{\"distance\":7}]"));
            fail();
        } catch (JSONException e) {
            assertEquals("[5km N of A, B ]", bare.getNearbyDescriptions(false).toString());
        }
    }
}
