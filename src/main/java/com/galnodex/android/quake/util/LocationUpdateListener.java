/*
 * Receives the updates that LocationProvider requests. It saves a fix and forwards it to the
 * provider's listener only when the fix beats the stored one. It unregisters after its first
 * callback, so each request delivers at most one fix.
 */
package com.galnodex.android.quake.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
        implements LocationListener
{
    final LocationProvider provider;

    LocationUpdateListener(LocationProvider provider)
    {
        this.provider = provider;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        if ((location != null) && (LocationProvider.isBetterLocation(location, this.provider.lastLocation)))
        {
            this.provider.saveLastLocation(location);
            // The provider's listener must be set beforehand, because it is called without a null
            // check.
            this.provider.listener.onLocationChanged(location);
        }
        // Removal runs whether or not the fix was accepted.
        this.provider.locationManager.removeUpdates(this.provider.updateListener);
    }

    @Override
    public final void onProviderDisabled(String providerName)
    {
    }

    @Override
    public final void onProviderEnabled(String providerName)
    {
    }

    @Override
    public final void onStatusChanged(String providerName, int status, Bundle extras)
    {
    }
}
