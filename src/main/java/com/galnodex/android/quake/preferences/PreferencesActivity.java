/*
 * Settings activity that fills its content area with a SettingsFragment through the platform
 * fragment manager.
 */
package com.galnodex.android.quake.preferences;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galnodex.android.quake.fragment.SettingsFragment;

/**
 * Settings screen holding SettingsFragment.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding another would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
