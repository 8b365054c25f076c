/*
 * Click listener that closes the market activity by calling finish(), whichever view was clicked.
 */
package com.galnodex.android.quake;

import android.view.View;

final class GoToMarketCloseListener implements View.OnClickListener {
    final GoToMarketActivity activity;

    GoToMarketCloseListener(GoToMarketActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
