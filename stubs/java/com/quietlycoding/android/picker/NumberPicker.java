// Stand-in for the number picker widget, handing on to the platform's NumberPicker.
package com.quietlycoding.android.picker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Range. */
    public void a(int min, int max) {
        setMinValue(min);
        setMaxValue(max);
    }

    /** Current value. */
    public void a(int value) {
        setValue(value);
    }

    /** Current value. */
    public int c() {
        return getValue();
    }
}
