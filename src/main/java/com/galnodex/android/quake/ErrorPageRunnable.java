package com.galnodex.android.quake;

import android.view.View;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;

final class ErrorPageRunnable implements Runnable {
    final WebViewActivity activity;
    ErrorPageRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Touches views, so it must run on the UI thread. Hides the spinner.
        this.activity.emptyView.findViewById(R.id.emptyProgress).setVisibility(View.GONE);
        TextView emptyText = (TextView) this.activity.emptyView.findViewById(R.id.emptyText);
        emptyText.setText("Error loading page");
    }
}
