/*
 * Checks list rules at two levels. The first test replaces the activity's held quakes with
 * synthetic ones and calls onFiltersChanged with various distance, date and magnitude indexes,
 * comparing the places listed and the filter texts. The second test serves a hand-built GeoJSON
 * feed from a loopback HttpServer and checks the recency bucket the parser gives each quake by
 * age, under a default time zone where it is 13:00.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.rawText;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.adapter.QuakeListAdapter;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.parser.GeoJsonFeedParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The list filters (magnitude, date index against recency, distance caps, selected quakes), the filter texts and the recency buckets. */
@RunWith(RobolectricTestRunner.class)
public class QuakeListRulesTest {
    @Test
    public void filtersKeepPassingAndSelectedQuakes() throws Exception {
        // A week download first, so changing filters re-filters the held list instead of downloading again.
        AppRun.prefs().edit().putString("prefDateFilter", "Last 7 days").commit();
        // The selected id joins network and code, matching the quake coded "sel" on the "us"
        // network.
        Intent intent = new Intent().putExtra("com.example.android.quake.SELECTED_QUAKE", "ussel");
        EarthquakeAlert a = AppRun.launch(intent);
        // Codes name each quake's role: "low" is just under M3.0, sN has recency N, and dN lies N
        // miles away; everything else is within 10 mi.
        ArrayList<Earthquake> all = new ArrayList<>(Arrays.asList(quake("sel", 1.0, 4, 5000), quake("alias", 1.0, 4, 5000),
                quake("low", 2.9, 0, 10), quake("s0", 3.0, 0, 10), quake("s1", 3.0, 1, 10), quake("s2", 3.0, 2, 10),
                quake("s3", 3.0, 3, 10), quake("s4", 3.0, 4, 10), quake("d300", 3.0, 0, 300), quake("d1000", 3.0, 0, 1000),
                quake("d2000", 3.0, 0, 2000), quake("d3000", 3.0, 0, 3000), quake("d3001", 3.0, 0, 3001)));
        // "alias" has another code but carries the selected id among its tags, so it is kept as
        // selected as well.
        all.get(1).setTags(new HashSet<>(Arrays.asList("at1", "ussel")));
        // The held list is swapped directly, so onFiltersChanged re-filters it without
        // downloading.
        a.quakes = all;
        String far = " d300 d1000 d2000 d3000 d3001";
        String statuses = "sel alias";
        // Date index d keeps quakes with recency up to d; for d = 2 the list reads "sel alias s0
        // s1 s2" followed by the far quakes. The selected pair always stays and "low" never
        // appears.
        for (int date = 0; date <= 4; date++) {
            statuses += " s" + date;
            a.onFiltersChanged(4, date, 3);
            assertEquals("date index " + date, statuses + far, rows(a));
        }
        // Caps are inclusive: index 0 keeps d300, and index 3 keeps up to d3000 while d3001 is
        // dropped. Index 4, Worldwide, was used above.
        String[] caps = {" d300", " d300 d1000", " d300 d1000 d2000", " d300 d1000 d2000 d3000"};
        for (int dist = 0; dist < 4; dist++) {
            a.onFiltersChanged(dist, 0, 3);
            assertEquals("distance index " + dist, "sel alias s0" + caps[dist], rows(a));
        }
        // The footer shows the last call, (3, 0, 3).
        assertEquals("Filters: M3.0+, < 3000 mi, Past hour", rawText(a, R.id.footerTextViewRight));

        // Only the M2.9 quake remains, so nothing passes and the empty panel shows the filter
        // text, with index 4 as Worldwide and date 1 as Today.
        a.quakes = new ArrayList<>(all.subList(2, 3));
        a.onFiltersChanged(4, 1, 3);
        assertEquals("", rows(a));
        assertEquals("M3.0+, Worldwide, Today", rawText(a, R.id.no_quakes_filters));
    }

    @Test
    public void feedQuakesGetRecencyByAge() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis(), h = 3600000L;
        // A zone where it is now 13:00, so 3 h ago is today and 17 h ago yesterday.
        long offset = Math.floorMod(13 * h - now % (24 * h), 24 * h);
        // Offsets over 12 h are folded to negative ones, so 17 h becomes -7 h, and the zone stays
        // within ±12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * h ? offset - 24 * h : offset), "T"));
        // Ages from two minutes to three days, in the order of the expected recency codes 0 to 4.
        long[] ages = {2 * 60000L, 3 * h, 17 * h, 33 * h, 72 * h};
        StringBuilder feed = new StringBuilder("{\"features\":[");
        for (int i = 0; i < ages.length; i++) {
            // Each feature has code i, a time equal to now minus its age, and ids wrapped in
            // commas.
            feed.append(i > 0 ? "," : "").append("{\"properties\":{\"net\":\"us\",\"code\":\"").append(i)
                    .append("\",\"mag\":2.5,\"time\":").append(now - ages[i]).append(",\"updated\":").append(now)
                    .append(",\"place\":\"Somewhere\",\"ids\":\",us").append(i).append(",\"},\"geometry\":{\"coordinates\":[1,2,3]}}");
        }
        byte[] body = feed.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        // The feed's quake times are set here, as the parse takes its "now" from the clock.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets the same body, with its exact length sent as the content length.
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            // The parser is given no Context and reads from the local server's port.
            ArrayList<?> quakes = GeoJsonFeedParser.parseGeoJsonFeed(null, new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
            int[] codes = {0, 1, 2, 3, 4};
            for (int i = 0; i < codes.length; i++) {
                assertEquals("age " + ages[i], codes[i], ((Earthquake) quakes.get(i)).getRecency());
            }
        } finally {
            // Stopping the server and restoring the zone in finally matters because the default
            // time zone is shared by the whole JVM.
            server.stop(0);
            TimeZone.setDefault(zone);
        }
    }

    private static Earthquake quake(String code, double mag, int status, int miles) {
        // Distance goes in as metres; adding half a mile means truncating back to whole miles
        // yields exactly the given number.
        return new Earthquake(mag, new Date(), status, "", 0, 0, 1, code, (miles + .5f) * 1609.344f, "us", code, null, null);
    }

    /**
     * Row place texts joined by single spaces; an empty list gives "".
     */
    private static String rows(EarthquakeAlert a) {
        QuakeListAdapter adapter = a.latestFragment.getAdapter();
        ListView list = a.latestFragment.getListView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            b.append(i > 0 ? " " : "").append(((TextView) adapter.getView(i, null, list).findViewById(R.id.place)).getText());
        }
        return b.toString();
    }
}
