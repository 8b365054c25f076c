/*
 * Forms an event page address by appending the network and the event code to a fixed base path.
 */
package com.galnodex.android.quake.util;

import com.galnodex.android.quake.model.Earthquake;

public final class EarthquakeUrl
{
    public static String buildUrl(Earthquake earthquake)
    {
        return "http://earthquake.usgs.gov/earthquakes/eventpage/" + earthquake.getNetwork() + earthquake.getEventCode();
    }
}
