package com.galnodex.android.quake;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.b;

/**
 * Both overridden callbacks rebuild the activity's options menu.
 */
final class DrawerToggle extends b {
    final EarthquakeAlert alert;

    DrawerToggle(EarthquakeAlert alert, Activity activity, DrawerLayout layout) {
        super(activity, layout);
        this.alert = alert;
    }
    public void b() {
        this.alert.invalidateOptionsMenu();
    }
    public void a() {
        this.alert.invalidateOptionsMenu();
    }
}
