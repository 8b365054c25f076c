package com.galnodex.android.quake;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the alerter app's pro version.
 */
final class PurchaseClickListener implements View.OnClickListener {
    final GoToMarketActivity activity;

    PurchaseClickListener(GoToMarketActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The intent starts from the held activity, and every click starts the same one.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.android.alerter.pro")));
    }
}
