/*
 * Exercises the settings screen by tapping its rows in a Robolectric PreferencesActivity and
 * reading what each tap starts or shows, then checks how the main screen responds to changed
 * preferences. open must run before tap or choose, since both rely on the settings and screen
 * fields it fills. The held field keeps the quake list object the main screen had at the last
 * check; downloads compares against it by identity to tell a fresh download (a new list) from a
 * re-filter (the same list) and then updates it, so it must be called after every change in turn.
 */
package com.galnodex.android.quake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.preferences.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: its entries, NumberPickerPreference, and how the main screen takes each kind of change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Filled by open; every row tap starts from it.
     */
    private PreferencesActivity settings;
    private PreferenceFragment screen;
    /**
     * Compared by identity, not by contents.
     */
    private Object held;

    private void open() {
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // The PreferenceFragment sits in android.R.id.content, so it is found by that container
        // id.
        screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the settings row holding pref; gives the screen it starts, if any. */
    private String tap(Preference pref) {
        // Idling the main looper first lets pending fragment and list work finish so the adapter
        // holds every row.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.getView().findViewById(android.R.id.list);
        int i = 0;
        while (list.getAdapter().getItem(i) != pref) i++;
        // Clicking the item at the found position runs the preference's own click handling, as a
        // real tap would.
        list.performItemClick(null, i, i);
        // Idling again lets whatever the click posts, such as a dialog or a started activity,
        // happen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // null when nothing was started, as for taps that only open a dialog.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private String tap(String key) {
        return tap(screen.findPreference(key));
    }

    @Test
    public void entriesOpenTheirScreens() {
        open();
        assertEquals(GoToMarketActivity.class.getName(), tap("prefRateApp"));
        assertEquals(GoToMarketActivity.class.getName(), tap("prefNotifications"));
        assertEquals(ChangelogActivity.class.getName(), tap("prefChangelog"));
        assertEquals(CreateCustomLocationActivity.class.getName(), tap("prefUseFixedLocation"));
        // The fixed-location tap started an activity for a result; returning lat 36 and lon -121
        // makes the summary read "Current location: 36, -121".
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("name", "fixedLocation").putExtra("lat", 36).putExtra("lon", -121));
        assertEquals("Current location: 36, -121", screen.findPreference("prefFixedLocation").getSummary());
        // Once a location has been returned, tapping the entry again starts no screen.
        assertNull(tap("prefUseFixedLocation"));
        tap("prefWhatsNew");
        assertEquals("What's New?", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());
        tap("prefFeedback");
        assertEquals("Make sure you check the F.A.Q. before sending feedback!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The feedback dialog's negative button opens the F.A.Q. page, checked by the started
        // intent's url extra.
        AppRun.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").endsWith("/faq.html"));
    }

    @Test
    public void numberPickerStoresThePickedInt() {
        open();
        // The attributes give min 5, max 20 and default 7, which the picker must show as "5-20:7".
        NumberPickerPreference pref = new NumberPickerPreference(settings, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "prefPicked").addAttribute(R.attr.min, "5")
                .addAttribute(R.attr.max, "20").addAttribute(R.attr.defaultValue, "7").build());
        // The preference has to be on the screen before tap can find its row.
        screen.getPreferenceScreen().addPreference(pref);
        tap(pref);
        NumberPicker picker = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pref_num_picker);
        assertEquals("5-20:7", picker.getMinValue() + "-" + picker.getMaxValue() + ":" + picker.getValue());
        picker.setValue(12);
        // Pressing positive stores the value; reading 0 would mean nothing was stored.
        AppRun.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(12, screen.getPreferenceManager().getSharedPreferences().getInt("prefPicked", 0));
        // Reopening shows 12, so the picker starts from the stored value rather than the default
        // 7.
        tap(pref);
        assertEquals(12, ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pref_num_picker)).getValue());
    }

    private static String row(EarthquakeAlert activity, int id) {
        // Row 0 is built through the adapter rather than read from the laid-out list, so it works
        // whether or not the list has been drawn.
        TextView view = activity.latestFragment.getAdapter().getView(0, null, activity.latestFragment.getListView()).findViewById(id);
        // A hidden field reads as "", so the first distance check means no distance is shown
        // before a location is set.
        return view.getVisibility() == TextView.VISIBLE ? view.getText().toString() : "";
    }

    /** Whether the last change downloaded the quakes again (a new list) or only re-filtered the held one. */
    private void downloads(EarthquakeAlert activity, boolean expected) throws InterruptedException {
        if (expected) {
            // A download is recognised by a new list object once loading has stopped.
            AppRun.waitFor(() -> !activity.loading && activity.quakes != held);
        } else {
            // A re-filter must already be done: no loading and still the same list object.
            assertFalse(activity.loading);
            assertTrue(activity.quakes == held);
        }
        // Updating held here makes each call compare only with the state after the previous
        // change.
        held = activity.quakes;
    }

    /**
     * setValue writes the preference directly, skipping the list dialog.
     */
    private void choose(String key, String value) {
        ((ListPreference) screen.findPreference(key)).setValue(value);
    }

    @Test
    public void changesTakeEffectOnTheMainScreen() throws Exception {
        // The main screen is launched first so it holds a list when settings change.
        EarthquakeAlert activity = AppRun.launch(null);
        open();
        held = activity.quakes;
        assertEquals("", row(activity, R.id.distance));
        // A location is stored before the tap so turning on the fixed location has coordinates;
        // that turn-on causes a download.
        screen.getPreferenceManager().getSharedPreferences().edit().putString("prefFixedLocation", "36.85,-121.4").commit();
        tap("prefUseFixedLocation");
        downloads(activity, true);
        assertTrue(row(activity, R.id.distance).endsWith(" mi away"));
        // Changing units only re-filters, and distances then end in " km away".
        choose("prefDistanceUnit", "Kilometers");
        downloads(activity, false);
        assertTrue(row(activity, R.id.distance).endsWith(" km away"));
        String place = row(activity, R.id.place);
        tap("prefShowDistanceFromCity");
        downloads(activity, false);
        // The place becomes distance, direction and the old place, for example "12km NW of " plus
        // the earlier text; \Q and \E keep any regex characters in the place literal.
        assertTrue(row(activity, R.id.place).matches("\\d+km \\w+ of \\Q" + place + "\\E"));

        // A 5.0 magnitude filter re-filters the held list down to one row.
        choose("prefMagFilter", "5.0");
        downloads(activity, false);
        assertEquals(1, activity.latestFragment.getAdapter().getCount());
        TextView footer = activity.findViewById(R.id.footerTextViewRight);
        // The footer names the active magnitude, region and time filters.
        assertEquals("Filters: M5.0+, Worldwide, Last 24 hr.", footer.getText().toString());
        // Widening the time span needs new data, so this change downloads.
        choose("prefDateFilter", "Last 7 days");
        downloads(activity, true);
        assertEquals("Filters: M5.0+, Worldwide, Last 7 days", footer.getText().toString());
        // Switching the feed source also downloads, and the chosen name ends up in dataSource.
        choose("prefUSGSSource", "USGS Legacy CSV");
        downloads(activity, true);
        assertEquals("USGS Legacy CSV", activity.dataSource);
    }
}
