/*
 * Settings activity that builds its preference list straight from R.xml.preferences in onCreate,
 * after the superclass has set up its list.
 */
package com.galnodex.android.quake.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.artisanglobal.quakefeed.R;

/**
 * Settings screen for platforms without preference fragments.
 */
public class PreferencesActivityLegacy extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
