/*
 * Application subclass that starts the Fabric crash reporting library before the framework's own
 * onCreate runs.
 */
package com.galnodex.android.quake;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class EarthquakeApplication extends Application {

    @Override
    public void onCreate() {
        // Set up crash reporting
        Fabric.with(this, new Crashlytics());
        super.onCreate();
    }
}
