package com.galnodex.android.quake.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.artisanglobal.quakefeed.R;

public final class FilterDialog
{
    /**
     * Three spinners on the filter arrays, preselected at the given indices, and a checkbox to
     * keep the choice as defaults. OK hands the positions to the activity, a FilterListener.
     */
    public static void show(Activity activity, int distanceIndex, int dateIndex, int magIndex)
    {
        View view = activity.getLayoutInflater().inflate(R.layout.filter_dialog, null);
        Spinner distanceSpinner = (Spinner) view.findViewById(R.id.filterDistance);
        Spinner dateSpinner = (Spinner) view.findViewById(R.id.filterDate);
        Spinner magnitudeSpinner = (Spinner) view.findViewById(R.id.filterMagnitude);
        distanceSpinner.setSelection(distanceIndex);
        dateSpinner.setSelection(dateIndex);
        magnitudeSpinner.setSelection(magIndex);
        CheckBox saveDefaults = (CheckBox) view.findViewById(R.id.filterSaveDefaults);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_Quake_AlertDialog);
        builder.setTitle(activity.getString(R.string.filter_dialog_title));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new FilterSaveListener(distanceSpinner, dateSpinner, magnitudeSpinner, saveDefaults, activity));
        builder.show();
    }
}
