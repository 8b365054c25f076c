/*
 * Shows the changelog by joining every entry of the changelog string array with newlines into one
 * TextView.
 */
package com.galnodex.android.quake;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

/**
 * Shows the app's changes, one line per item of the changelog array.
 */
public class ChangelogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below returns null.
        setContentView(R.layout.activity_changelog);

        ((TextView) findViewById(R.id.changelog)).setText(
                TextUtils.join("\n", getResources().getStringArray(R.array.changelog)));
    }
}
