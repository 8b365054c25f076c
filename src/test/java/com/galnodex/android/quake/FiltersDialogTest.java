/*
 * Drives the filters dialog, which opens from the location-filter menu item. choose() sets the
 * distance, date and magnitude spinners and the save box, then confirms and idles the looper. The
 * tests check the listed rows, the footer text and the stored preferences, a longer date range
 * that triggers a wider download, and the empty-list button that reopens the dialog with the
 * stored choices. The location fix and row formatting come from MainScreenTest's helpers.
 */
package com.galnodex.android.quake;

import static com.galnodex.android.quake.AppRun.prefs;
import static com.galnodex.android.quake.AppRun.text;
import static com.galnodex.android.quake.MainScreenTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.artisanglobal.quakefeed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiltersDialogTest {
    /**
     * The latest alert dialog is the one the menu item just opened.
     */
    private static AlertDialog openFilters(EarthquakeAlert activity) {
        AppRun.pickMenuItem(activity, R.id.locationFilter);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int selected(AlertDialog dialog, int spinner) {
        return ((Spinner) dialog.findViewById(spinner)).getSelectedItemPosition();
    }

    /** Picks the spinner positions, ticks "save as default" or not, and taps OK. */
    private static void choose(AlertDialog dialog, int distance, int date, int mag, boolean save) {
        ((Spinner) dialog.findViewById(R.id.filterDistance)).setSelection(distance);
        ((Spinner) dialog.findViewById(R.id.filterDate)).setSelection(date);
        ((Spinner) dialog.findViewById(R.id.filterMagnitude)).setSelection(mag);
        ((CheckBox) dialog.findViewById(R.id.filterSaveDefaults)).setChecked(save);
        // Confirming posts the list refresh, so the looper is drained before any row is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFiltersApplyAndAreSavedAsDefaultsOnlyWhenTicked() throws Exception {
        MainScreenTest.locateInSanFrancisco();
        EarthquakeAlert activity = AppRun.launch(null);
        AlertDialog dialog = openFilters(activity);
        assertEquals("Filters", shadowOf(dialog).getTitle().toString());
        // Fresh-install positions: distance 4, date 2 and magnitude 3, which the footer elsewhere
        // shows as Worldwide, Last 24 hr. and M3.0+.
        assertEquals(List.of(4, 2, 3), List.of(selected(dialog, R.id.filterDistance), selected(dialog, R.id.filterDate),
                selected(dialog, R.id.filterMagnitude)));
        // Distance 1, date 2 and magnitude 2 mean "< 1000 mi", "Last 24 hr." and M2.5+; from San
        // Francisco only two quakes pass.
        choose(dialog, 1, 2, 2, false);
        assertEquals(List.of("3.4 Hollister, CA 85 mi away", "3.6 Borrego Springs, CA 457 mi away"), rows(activity));
        assertEquals("Filters: M2.5+, < 1000 mi, Last 24 hr.", text(activity.getWindow().getDecorView(), R.id.footerTextViewRight));
        // Without the tick the stored magnitude stays 3.0, even though the list uses 2.5.
        assertEquals("3.0", prefs().getString("prefMagFilter", null));
        // The same choice with the tick writes all three values as the defaults.
        choose(openFilters(activity), 1, 2, 2, true);
        assertEquals(List.of("2.5", "< 1000 mi", "Last 24 hr."), List.of(prefs().getString("prefMagFilter", null),
                prefs().getString("prefDistanceFilter", null), prefs().getString("prefDateFilter", null)));
    }

    @Test
    public void longDateRangeDownloadsTheWeek() throws Exception {
        // The default day-long download does not include this quake.
        EarthquakeAlert activity = AppRun.launch(null);
        assertFalse(rows(activity).contains("7.1 Ovalle, Chile"));
        // Date index 4 is longer than the held data covers, so confirming starts a new download
        // and the test waits for loading to end.
        choose(openFilters(activity), 4, 4, 3, false);
        AppRun.waitFor(() -> !activity.loading);
        assertTrue(rows(activity).contains("7.1 Ovalle, Chile"));
    }

    @Test
    public void noQuakesForTheFiltersOffersTheDialog() throws Exception {
        MainScreenTest.locateInSanFrancisco();
        // At M6.0+ and within 300 mi of San Francisco nothing remains, so the empty panel shows.
        prefs().edit().putString("prefMagFilter", "6.0").putString("prefDistanceFilter", "< 300 mi").commit();
        EarthquakeAlert activity = AppRun.launch(null);
        View screen = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_quakes).getVisibility());
        assertEquals("M6.0+, < 300 mi, Last 24 hr.", text(screen, R.id.no_quakes_filters));
        // The empty panel's button opens the dialog preset from the stored choices: distance 0 is
        // "< 300 mi", magnitude 6 is 6.0.
        screen.findViewById(R.id.emptyFilterButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, selected(dialog, R.id.filterDistance));
        assertEquals(6, selected(dialog, R.id.filterMagnitude));
    }
}
