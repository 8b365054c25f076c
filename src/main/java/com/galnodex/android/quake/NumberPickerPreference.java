/*
 * Preference whose dialog shows a number picker. The range and default come from XML attributes,
 * the picker is filled from the stored int when the dialog is bound, and a positive button press
 * writes the chosen value back and notifies listeners.
 */
package com.galnodex.android.quake;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.artisanglobal.quakefeed.R;
import com.quietlycoding.android.picker.NumberPicker;

public class NumberPickerPreference extends DialogPreference {
    private NumberPicker picker;
    private int minValue;
    private int maxValue;
    private int defaultValue;

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    Styleables.NUMBER_PICKER_PREFERENCE);
            // attribute indexes: 0 = min, 1 = max, 2 = default
            minValue = a.getInteger(0, 0);
            // Missing attributes fall back to a range of 0 to 200 with default 0.
            maxValue = a.getInteger(1, 200);
            defaultValue = a.getInteger(2, 0);
            a.recycle();

            // The dialog layout is set only when attributes are given, so a preference built
            // without attrs gets no picker layout here.
            setDialogLayoutResource(R.layout.number_picker_pref);
        }
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        picker = (NumberPicker) v.findViewById(R.id.pref_num_picker);
        picker.setRange(minValue, maxValue);
        // A stored value takes priority, and defaultValue is used only when the key has never been
        // written.
        picker.setCurrent(getSharedPreferences().getInt(getKey(), defaultValue));
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            // Only the positive button commits; any other button leaves the stored value as it
            // was.
            case DialogInterface.BUTTON_POSITIVE:
                int value = picker.getCurrent();
                getEditor().putInt(getKey(), value).commit();
                notifyChanged();
                break;
            default:
                break;
        }
    }
}
