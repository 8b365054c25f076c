package com.galnodex.android.quake;

import com.artisanglobal.quakefeed.R;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
final class Styleables {
    /** Indexes: 0 min, 1 max, 2 defaultValue (aapt numbers the attrs in declaration order). */
    static final int[] NUMBER_PICKER_PREFERENCE = R.styleable.NumberPickerPreference;
}
