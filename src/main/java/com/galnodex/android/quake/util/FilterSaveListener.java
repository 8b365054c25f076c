/*
 * Dialog button handler that reads the three filter spinners and passes their selected positions
 * to the owning activity, which must implement FilterListener or the cast throws. When the
 * save-defaults box is ticked, it first stores the matching string values from resource arrays as
 * the default filter preferences.
 */
package com.galnodex.android.quake.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

final class FilterSaveListener
        implements DialogInterface.OnClickListener
{
    private final Activity activity;
    private final Spinner distanceSpinner;
    private final Spinner dateSpinner;
    private final Spinner magnitudeSpinner;
    private final CheckBox saveDefaults;

    FilterSaveListener(Spinner distanceSpinner, Spinner dateSpinner, Spinner magnitudeSpinner, CheckBox saveDefaults, Activity activity)
    {
        this.distanceSpinner = distanceSpinner;
        this.dateSpinner = dateSpinner;
        this.magnitudeSpinner = magnitudeSpinner;
        this.saveDefaults = saveDefaults;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Positions are read once, so the saved preferences and the listener call get the same
        // indexes.
        int distanceIndex = this.distanceSpinner.getSelectedItemPosition();
        int dateIndex = this.dateSpinner.getSelectedItemPosition();
        int magnitudeIndex = this.magnitudeSpinner.getSelectedItemPosition();
        if (this.saveDefaults.isChecked())
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity.getBaseContext());
            // Each selected position indexes the matching resource array, so spinner items must be
            // in the same order as the array entries, or the wrong value is saved or the index is
            // out of range.
            String[] dateValues = this.activity.getResources().getStringArray(com.artisanglobal.quakefeed.R.array.filterDateArray);
            String[] distanceValues = this.activity.getResources().getStringArray(com.artisanglobal.quakefeed.R.array.filterDistanceArray);
            String[] magnitudeValues = this.activity.getResources().getStringArray(com.artisanglobal.quakefeed.R.array.filterMagValues);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("prefMagFilter", magnitudeValues[magnitudeIndex]);
            editor.putString("prefDistanceFilter", distanceValues[distanceIndex]);
            editor.putString("prefDateFilter", dateValues[dateIndex]);
            // commit writes synchronously, so the defaults are stored before the activity is told
            // of the change.
            editor.commit();
        }
        ((FilterListener)this.activity).onFiltersChanged(distanceIndex, dateIndex, magnitudeIndex);
    }
}
