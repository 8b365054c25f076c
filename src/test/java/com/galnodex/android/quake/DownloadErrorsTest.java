package com.galnodex.android.quake;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The quake list's download error toasts; the proxy settings point at a stopped or throwaway local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorsTest {
    /** AppRun.launch without its server start: the main screen and its first download. */
    private static String toastThrough(Integer proxyPort) throws Exception {
        AppRun.stopServer();
        if (proxyPort != null) {
            System.setProperty("http.proxyPort", proxyPort.toString());
        }
        EarthquakeAlert activity = Robolectric.buildActivity(EarthquakeAlert.class).setup().get();
        AppRun.waitFor(() -> !activity.loading && activity.lastDownloadedTime != 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refused() throws Exception {
        assertEquals("Could not fetch quakes from the USGS", toastThrough(null));
    }

    @Test
    public void silentServerTimesOut() throws Exception {
        // A port that never accepts: the feed's 15 s read timeout runs out.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            assertEquals("Fetching quakes from the USGS took too long", toastThrough(silent.getLocalPort()));
        }
    }

    /** A plain IOException (HTTP error status) and a non-I/O one (a feed without features). */
    @Test
    public void errorStatusOrBadBody() throws Exception {
        assertEquals("No Internet connection detected", toastThrough(AppRun.serve("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n")));
        assertEquals("Something went wrong fetching quakes: org.json.JSONException: No value for features",
                toastThrough(AppRun.serve("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n{}")));
    }
}
