/*
 * Serializable latitude and longitude pair in degrees that can measure its distance to an Android
 * Location.
 */
package com.galnodex.android.quake.model;

import android.location.Location;

import java.io.Serializable;

public final class LatLon
        implements Serializable
{
    private double latitude;
    private double longitude;

    public final double getLatitude()
    {
        return this.latitude;
    }

    public final double getLongitude()
    {
        return this.longitude;
    }

    public LatLon(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Distance in meters to the given location
    public final float distanceTo(Location location)
    {
        // distanceBetween writes the distance into the first slot; one element is enough because
        // the bearing slots are filled only for longer arrays.
        float[] results = new float[1];
        Location.distanceBetween(this.latitude, this.longitude, location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }

    @Override
    public final String toString()
    {
        return "LatLon [latitude=" + this.latitude + ", longitude=" + this.longitude + "]";
    }
}
