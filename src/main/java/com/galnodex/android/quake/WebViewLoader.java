package com.galnodex.android.quake;

final class WebViewLoader implements Runnable {
    final PageFetcher fetcher;
    private final StringBuilder sb;

    WebViewLoader(PageFetcher fetcher, StringBuilder sb) {
        this.fetcher = fetcher;
        this.sb = sb;
    }

    public final void run() {
        // Runs on the UI thread. 8 is View.GONE, which hides the placeholder once the HTML is
        // loaded.
        this.fetcher.activity.webView.loadDataWithBaseURL(null, this.sb.toString(), "text/html", "UTF-8", null);
        this.fetcher.activity.emptyView.setVisibility(8);
    }

}
