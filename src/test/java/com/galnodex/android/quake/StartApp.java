package com.galnodex.android.quake;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        if (source != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("prefUSGSSource", source).commit();
        }
        EarthquakeAlert activity = AppRun.launch(null);
        TabHost tabs = activity.findViewById(R.id.tabhost);
        StringBuilder out = new StringBuilder("Tabs:");
        for (String tag : new String[] {"list", "map", "news", "stats"}) {
            out.append(" [").append(texts(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView())).append(']');
        }
        ListView list = activity.latestFragment.a();
        out.append("\nRows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) out.append("\n  ").append(texts(row));
        }
        out.append("\nFooter: ").append(texts(activity.findViewById(R.id.footerTextView)))
                .append(" | ").append(texts(activity.findViewById(R.id.footerTextViewRight)));
        System.out.println(out);
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() > 0 ? " | " : "").append(t);
            }
        }
        return b.toString();
    }
}
