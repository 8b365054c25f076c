package com.galnodex.android.quake;

import a.a.a.a.f;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

public class EarthquakeApplication extends Application {

    @Override
    public void onCreate() {
        // Set up crash reporting
        f.a(this, new Crashlytics());
        // Runs before super.onCreate, ahead of other startup work.
        super.onCreate();
    }
}
