/*
 * Click listener that closes the custom-location activity by calling finish(), whichever view was
 * clicked.
 */
package com.galnodex.android.quake;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final CreateCustomLocationActivity activity;

    FinishOnClickListener(CreateCustomLocationActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        this.activity.finish();
    }
}
