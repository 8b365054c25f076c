/*
 * onCreate connects the Save and Cancel buttons and asks for the map asynchronously. The map's
 * listeners report each chosen point through updateLocation, and saveLocation persists the last
 * one.
 */
package com.galnodex.android.quake;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Picks the fixed location: a long press places a draggable marker, Save stores it as
 * "prefFixedLocation" ("lat,lon"), hands it back to the settings screen in whole degrees and closes, Cancel closes.
 */
public class CreateCustomLocationActivity extends AppCompatActivity {
    Marker marker;
    /**
     * Read by LocationMapReadyCallback, so it must be assigned before getMapAsync runs.
     */
    Button saveButton;
    /**
     * Null until the map reports a point through updateLocation.
     */
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_location);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new SaveLocationListener(this));
        findViewById(R.id.cancel).setOnClickListener(new FinishOnClickListener(this));

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(new LocationMapReadyCallback(this));
    }

    void updateLocation(LatLng point) {
        location = point;
    }

    /**
     * Needs a point from updateLocation first. The preference keeps full precision, but the result
     * casts to int, which truncates toward zero: 37.77 becomes 37 and -122.42 becomes -122.
     */
    void saveLocation() {
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                .putString("prefFixedLocation", location.latitude + "," + location.longitude).commit();
        setResult(RESULT_OK, new Intent().putExtra("name", "fixedLocation")
                .putExtra("lat", (int) location.latitude).putExtra("lon", (int) location.longitude));
        finish();
    }
}
