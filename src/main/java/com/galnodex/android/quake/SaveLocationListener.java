/*
 * Save button handler that calls saveLocation, which needs a picked point before the click.
 */
package com.galnodex.android.quake;

import android.view.View;

final class SaveLocationListener implements View.OnClickListener {
    final CreateCustomLocationActivity activity;

    SaveLocationListener(CreateCustomLocationActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.saveLocation();
    }
}
