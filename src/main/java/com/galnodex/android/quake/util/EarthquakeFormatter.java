/*
 * Builds display strings for an earthquake. The time string is a numeric month and day followed by
 * a time phrase from a string resource. The location comes either from the offline place-name
 * lookup by coordinates or from the feed's near-place text, optionally with its leading kilometer
 * distance turned into miles.
 */
package com.galnodex.android.quake.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.galnodex.android.quake.model.Earthquake;

public final class EarthquakeFormatter
{
    public static String formatTime(Context context, Earthquake earthquake)
    {
        String datePart = DateUtils.formatDateTime(context, earthquake.getDate().getTime(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
        // The formatted time is inserted into the preposition_for_time resource, so its wording
        // and order come from the localized string.
        String timePart = context.getResources().getString(com.artisanglobal.quakefeed.R.string.preposition_for_time, new Object[] {
                DateUtils.formatDateTime(context, earthquake.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME) });
        return datePart + " " + timePart;
    }

    public static String formatLocation(boolean usePlaceLookup, boolean useMiles, Earthquake earthquake, Context context)
    {
        String location;
        if (usePlaceLookup)
        {
            // Returns null when the lookup tables failed to load.
            location = PlaceNameLookup.getInstance(context).getPlaceName(earthquake.getLatLon().getLatitude(), earthquake.getLatLon().getLongitude());
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            // Convert a leading "<n>km " distance to miles
            if ((useMiles) && (Character.isDigit(earthquake.getNearPlace().charAt(0))))
            {
                String[] parts = earthquake.getNearPlace().split("km ");
                // Only an exact two-part split is converted: 25km NNE of Town becomes 25 *
                // 0.6213712, about 15.53, formatted, then mi NNE of Town. Text with no km
                // separator, or with a second one, is kept as it is.
                if (parts.length == 2)
                {
                    // The part before km must be a whole number, since parseInt throws on text
                    // such as 2.5.
                    builder.append(NumberFormats.wholeNumber.format(Integer.parseInt(parts[0]) * 0.6213712F)).append("mi ");
                    builder.append(parts[1]);
                }
                else
                {
                    builder.append(earthquake.getNearPlace());
                }
            }
            else
            {
                builder.append(earthquake.getNearPlace());
            }
            location = builder.toString();
        }
        return location;
    }
}
