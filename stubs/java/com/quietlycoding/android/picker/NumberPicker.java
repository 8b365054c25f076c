// Stand-in for the number picker widget, handing on to the platform's NumberPicker.
package com.quietlycoding.android.picker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int min, int max) {
        setMinValue(min);
        setMaxValue(max);
    }

    public void setCurrent(int value) {
        setValue(value);
    }

    public int getCurrent() {
        return getValue();
    }
}
