/*
 * Downloads a page's HTML on the thread that runs it and hands the text to the activity's UI
 * thread through WebViewLoader. An IOException goes to WebViewActivity.showLoadError instead.
 */
package com.galnodex.android.quake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

final class PageFetcher implements Runnable {
    final WebViewActivity activity;
    private final String url;

    PageFetcher(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public final void run() {
        try {
            URL pageUrl = new URL(this.url);
            // openStream makes a blocking network request, so run() belongs on a background
            // thread.
            BufferedReader in = new BufferedReader(new InputStreamReader(pageUrl.openStream()));
            StringBuilder html = new StringBuilder();
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips line terminators, so lines are joined with no newline: "<p>a"
                // and "b</p>" become "<p>ab</p>".
                html.append(line);
            }
            in.close();
            this.activity.runOnUiThread(new WebViewLoader(this, html));
        } catch (IOException e) {
            WebViewActivity.showLoadError(this.activity);
        }
    }
}
