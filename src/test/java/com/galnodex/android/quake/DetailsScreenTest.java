/*
 * Opens the details activity for a quake known only by network and code, waits for the fetched
 * event to fill the screen, then checks each rendered text. Three cases are covered: a full event
 * in the default miles, a kilometre preference on an event without alert level or intensity, and a
 * stopped server that ends in an error toast and, once the empty branch is driven by hand, the
 * "could not retrieve" text.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.rawText;
import static org.junit.Assert.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.model.Earthquake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The details screen, filled from the event and nearby-cities answers of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {
    /**
     * Only network and code carry data, and the place is empty, so the title and other asserted
     * texts can only come from the downloaded event.
     */
    private static DetailsActivity open(String network, String code) {
        Earthquake quake = new Earthquake(0, new Date(), 0, "", 0, 0, 0, "", 0, network, code, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("quake", quake);
        // setup() runs create through resume, which starts the load; the answer arrives
        // asynchronously, so callers must wait before asserting.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheEventAndNearbyCitiesInMiles() throws Exception {
        AppRun.server();
        DetailsActivity a = open("us", "7000n4qz");
        // The main view turns visible once loading has finished, and that is the signal to start
        // checking.
        AppRun.waitFor(() -> a.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
        assertEquals("37mi ESE of Namie, Japan", rawText(a, R.id.title).trim());
        // The message echoes the actual text on failure; \W before AM/PM accepts either a plain
        // space or the narrow no-break space some locale data puts there.
        assertTrue(rawText(a, R.id.date), rawText(a, R.id.date).matches("M6\\.4 - \\d+/\\d+/\\d{4}, \\d+:\\d\\d\\W[AP]M UTC"));
        assertEquals("Location: 37.312\u00b0, 141.64\u00b0", rawText(a, R.id.location));
        // Miles are rounded to whole units here, while the kilometre test below expects one
        // decimal (7.3 km).
        assertEquals("Depth: 25 mi", rawText(a, R.id.depth));
        assertEquals("Region: Near east coast of Honshu, Japan", rawText(a, R.id.region));
        assertEquals("Event ID: us7000n4qz", rawText(a, R.id.eventId));
        assertEquals("Intensity: 7.2", rawText(a, R.id.intensity));
        assertEquals("Alert level: Orange", rawText(a, R.id.alertLevel));
        assertEquals("Review status: Reviewed", rawText(a, R.id.reviewStatus));
        assertEquals("45mi ENE of Iwaki, Japan", rawText(a, R.id.city1).trim());
        assertEquals("92mi NE of Mito, Japan", rawText(a, R.id.city4).trim());
        // The link view holds styled text, and the URL span's target is built from the network
        // followed by the code.
        Spanned link = (Spanned) ((TextView) a.findViewById(R.id.usgs_link)).getText();
        assertEquals("http://earthquake.usgs.gov/earthquakes/eventpage/us7000n4qz",
                link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void kilometresAndAQuakeWithoutAlertLevel() throws Exception {
        AppRun.server();
        // commit() writes synchronously, so the unit is in place before the activity reads it on
        // open.
        AppRun.prefs().edit().putString("prefDistanceUnit", "Kilometers").commit();
        DetailsActivity a = open("nc", "73991177");
        AppRun.waitFor(() -> a.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals("10km SW of Hollister, CA", rawText(a, R.id.title).trim());
        assertEquals("Depth: 7.3 km", rawText(a, R.id.depth));
        // A missing alert level or intensity hides the whole row instead of showing an empty
        // label.
        assertEquals(View.GONE, a.findViewById(R.id.alertLevel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.intensity).getVisibility());
        // Only the shape is checked, so any distance and direction pass as long as the unit is km.
        assertTrue(rawText(a, R.id.city1), rawText(a, R.id.city1).matches("\\d+km [NSEW]+ of .+"));
    }

    @Test
    public void errorToastThenCouldNotRetrieveDetails() throws Exception {
        // With nothing listening, the event fetch fails.
        AppRun.stopServer();
        DetailsActivity a = open("us", "7000n4qz");
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not fetch quake from the USGS", ShadowToast.getTextOfLatestToast());
        // After a failed fetch the main view is never shown.
        assertEquals(View.GONE, a.findViewById(R.id.main).getVisibility());
        // No server answer makes the parser return no event, so that branch is reached directly.
        new DetailsLoadTask(a).onPostExecute(null);
        // The empty view changes its text and drops its spinner once no event is delivered.
        assertEquals("Could not retrieve details", rawText(a, R.id.emptyText));
        assertEquals(View.GONE, a.findViewById(R.id.emptyProgress).getVisibility());
    }
}
