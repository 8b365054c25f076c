/*
 * Supplies the device location. A fixed location set by the user in preferences comes first;
 * otherwise the best last-known fix across all providers is used. When no provider has a fix, it
 * requests updates from the best enabled coarse, low-power provider and falls back to the
 * coordinates last saved in preferences. A fix is kept in lastLocation and saved to preferences
 * only when isBetterLocation judges it better. LocationUpdateListener shares this state: it saves
 * later fixes and forwards them to the listener, which must be set through setListener before an
 * update arrives.
 */
package com.galnodex.android.quake.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.util.Iterator;

public final class LocationProvider
{
    protected Context context;
    protected LocationManager locationManager;
    protected Criteria criteria;
    private SharedPreferences prefs;
    /**
     * Created in the field initializer with a reference to this object, so updates reach the
     * lastLocation and listener of this same instance.
     */
    protected LocationListener updateListener = new LocationUpdateListener(this);
    protected LocationListener listener;
    /**
     * Package-visible so LocationUpdateListener can compare against it and replace it; null until
     * the first accepted fix.
     */
    Location lastLocation;

    public LocationProvider(Context context)
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        this.criteria = new Criteria();
        this.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        this.criteria.setPowerRequirement(Criteria.POWER_LOW);
        this.context = context;
    }

    public final void setListener(LocationListener listener)
    {
        this.listener = listener;
    }

    public final Location getLocation()
    {
        Location location;
        // A fixed location skips lastLocation entirely and is never written as the last location.
        if (useFixedLocation(this.prefs))
        {
            location = getFixedLocation(this.prefs);
        }
        else
        {
            float bestAccuracy = Float.MAX_VALUE;
            long bestTime = Long.MAX_VALUE;
            Location best = null;
            Iterator iterator = this.locationManager.getAllProviders().iterator();
            while (iterator.hasNext())
            {
                String provider = (String)iterator.next();
                Location candidate = this.locationManager.getLastKnownLocation(provider);
                if (candidate != null)
                {
                    float accuracy = candidate.getAccuracy();
                    long time = candidate.getTime();
                    // A lower accuracy value means a tighter radius, so fixes of 30 m and 500 m
                    // keep the 30 m one whatever their ages.
                    if (accuracy < bestAccuracy)
                    {
                        bestAccuracy = accuracy;
                        best = candidate;
                        bestTime = time;
                    }
                    else if ((bestAccuracy == Float.MAX_VALUE) && (time < bestTime))
                    {
                        bestTime = time;
                        best = candidate;
                    }
                }
            }
            if (best == null)
            {
                // true limits the choice to enabled providers; the fix arrives later on the main
                // looper through updateListener, so this call still returns the saved location.
                String bestProvider = this.locationManager.getBestProvider(this.criteria, true);
                if (bestProvider != null)
                    this.locationManager.requestLocationUpdates(bestProvider, 0L, 0.0F, this.updateListener, this.context.getMainLooper());
                // May be null when no coordinates were ever saved.
                best = getSavedLocation(this.prefs);
            }
            // When the candidate is not better, the previous lastLocation is returned, which is
            // null if none was ever accepted.
            if (isBetterLocation(best, this.lastLocation))
                saveLastLocation(best);
            location = this.lastLocation;
        }
        return location;
    }

    /**
     * Stores coordinates as decimal strings so getSavedLocation can parse them back; accuracy,
     * time and provider are not saved.
     */
    void saveLastLocation(Location location)
    {
        this.lastLocation = location;
        SharedPreferences.Editor editor = this.prefs.edit();
        String latitude = Double.toString(location.getLatitude());
        String longitude = Double.toString(location.getLongitude());
        editor.putString("lastLocationLat", latitude);
        editor.putString("lastLocationLon", longitude);
        editor.commit();
    }

    /**
     * With no current best, any non-null location wins and null does not; with a current best,
     * location must be non-null because its time is read.
     */
    protected static boolean isBetterLocation(Location location, Location currentBest)
    {
        boolean better = true;
        if (currentBest == null)
        {
            if (location == null)
                better = false;
        }
        else
        {
            long timeDelta = location.getTime() - currentBest.getTime();
            // two minutes
            boolean significantlyNewer = timeDelta > 120000L;
            boolean significantlyOlder = timeDelta < -120000L;
            boolean newer = timeDelta > 0L;
            // More than two minutes newer always wins and more than two minutes older always
            // loses; in between, accuracy and provider decide.
            if (!significantlyNewer)
            {
                if (significantlyOlder)
                {
                    better = false;
                }
                else
                {
                    // Difference in whole meters, truncated; 65.9 against 10.2 gives 55.
                    int accuracyDelta = (int)(location.getAccuracy() - currentBest.getAccuracy());
                    boolean lessAccurate = accuracyDelta > 0;
                    boolean moreAccurate = accuracyDelta < 0;
                    boolean significantlyLessAccurate = accuracyDelta > 200;
                    String provider = location.getProvider();
                    String currentProvider = currentBest.getProvider();
                    boolean sameProvider = provider == null ? currentProvider == null : provider.equals(currentProvider);
                    // The fix is rejected unless it is more accurate, or newer and no less
                    // accurate, or newer, at most 200 m less accurate and from the same provider.
                    // A fix 60 s newer and 150 m worse is accepted from the same provider and
                    // rejected from another; equal time and accuracy are rejected.
                    if ((!moreAccurate) && ((!newer) || (lessAccurate)) && ((!newer) || (significantlyLessAccurate) || (!sameProvider)))
                        better = false;
                }
            }
        }
        return better;
    }

    private static boolean useFixedLocation(SharedPreferences prefs)
    {
        // Fixed mode needs both the switch turned on and a stored value.
        return (prefs.getBoolean("prefUseFixedLocation", false)) && (prefs.getString("prefFixedLocation", null) != null);
    }

    private static Location getFixedLocation(SharedPreferences prefs)
    {
        Location location = null;
        String value = prefs.getString("prefFixedLocation", null);
        if (value != null)
        {
            location = new Location("manual");
            // Expects latitude,longitude text; parsing throws if either part is missing or not a
            // number.
            String[] parts = value.split(",");
            double latitude = Double.parseDouble(parts[0]);
            double longitude = Double.parseDouble(parts[1]);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        }
        return location;
    }

    public static Location getSavedLocation(SharedPreferences prefs)
    {
        Location location = null;
        if (useFixedLocation(prefs))
        {
            location = getFixedLocation(prefs);
        }
        else
        {
            String savedLat = prefs.getString("lastLocationLat", null);
            String savedLon = prefs.getString("lastLocationLon", null);
            if ((savedLat != null) && (savedLon != null))
            {
                // Only the coordinates are restored; the provider name marks the origin.
                location = new Location("Saved Prefs");
                double latitude = Double.parseDouble(savedLat);
                double longitude = Double.parseDouble(savedLon);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
            }
        }
        return location;
    }
}
