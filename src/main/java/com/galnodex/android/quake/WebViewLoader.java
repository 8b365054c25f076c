package com.galnodex.android.quake;

import android.view.View;

final class WebViewLoader implements Runnable {
    final PageFetcher fetcher;
    private final StringBuilder html;

    WebViewLoader(PageFetcher fetcher, StringBuilder html) {
        this.fetcher = fetcher;
        this.html = html;
    }

    public final void run() {
        // Runs on the UI thread. Hides the placeholder once the HTML is loaded.
        this.fetcher.activity.webView.loadDataWithBaseURL(null, this.html.toString(), "text/html", "UTF-8", null);
        this.fetcher.activity.emptyView.setVisibility(View.GONE);
    }

}
