package com.galnodex.android.quake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the Border Wait app.
 */
final class BorderWaitListener implements View.OnClickListener {
    final AboutDialog dialog;
    private final Context context;

    BorderWaitListener(AboutDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public final void onClick(View v) {
        // Every click starts the same intent; the view argument plays no part.
        this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.android.borderwait")));
    }
}
