/*
 * Callback that receives the selected distance, date and magnitude filter positions as list
 * indexes.
 */
package com.galnodex.android.quake.util;

public abstract interface FilterListener
{
    public abstract void onFiltersChanged(int distanceIndex, int dateIndex, int magnitudeIndex);
}
