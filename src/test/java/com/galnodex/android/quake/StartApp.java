/*
 * Starts the server, optionally sets the feed source from the source system property, launches the
 * main activity and prints a text snapshot of the tab labels, every list row and both footer
 * texts. It asserts nothing; its output is meant to be read.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.texts;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the launcher activity against the server stand-in, waits for the first
 * download and prints the screen. Run it with the README's command; -Dsource picks the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.server();
        String source = System.getProperty("source");
        // Without -Dsource the stored preference is left as it is.
        if (source != null) {
            AppRun.prefs().edit().putString("prefUSGSSource", source).commit();
        }
        EarthquakeAlert activity = AppRun.launch(null);
        TabHost tabs = activity.findViewById(R.id.tabhost);
        StringBuilder out = new StringBuilder("Tabs:");
        for (String tag : new String[] {"list", "map", "news", "stats"}) {
            // Each tab's indicator is reached through two shadows, the TabHost's spec for the tag
            // and then that spec's indicator view, and its texts are printed in brackets.
            out.append(" [").append(texts(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView())).append(']');
        }
        ListView list = activity.latestFragment.getListView();
        out.append("\nRows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows the adapter gives back as null are skipped.
            if (row != null) out.append("\n  ").append(texts(row));
        }
        out.append("\nFooter: ").append(texts(activity.findViewById(R.id.footerTextView)))
                .append(" | ").append(texts(activity.findViewById(R.id.footerTextViewRight)));
        System.out.println(out);
    }
}
