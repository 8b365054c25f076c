/*
 * Drawer toggle for the main activity. It asks the activity to rebuild its options menu when the
 * drawer opens or closes.
 */
package com.galnodex.android.quake;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

final class DrawerToggle extends ActionBarDrawerToggle {
    /**
     * Activity whose options menu is invalidated.
     */
    final EarthquakeAlert alert;

    DrawerToggle(EarthquakeAlert alert, Activity activity, DrawerLayout layout) {
        super(activity, layout);
        this.alert = alert;
    }
    public void onDrawerClosed() {
        this.alert.invalidateOptionsMenu();
    }
    public void onDrawerOpened() {
        this.alert.invalidateOptionsMenu();
    }
}
