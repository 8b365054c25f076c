/*
 * Shows a page in a WebView built in code and added to the layout's main container. The title and
 * url come from intent extras, and the page is fetched on a background thread by PageFetcher.
 * Errors are shown on the UI thread through showLoadError, and home closes the activity.
 */
package com.galnodex.android.quake;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.artisanglobal.quakefeed.R;

public class WebViewActivity extends ActionBarActivity {

    LinearLayout emptyView;
    WebView webView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        // The title extra is optional; without it the activity keeps its default title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }

        LinearLayout mainView = (LinearLayout) findViewById(R.id.main);
        emptyView = (LinearLayout) findViewById(R.id.empty);
        // Created in code rather than in the layout and added to the main container below.
        webView = new WebView(this);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new UrlOpeningWebViewClient(this));

        mainView.addView(webView);

        // The url is passed unchecked to the fetcher thread.
        String url = getIntent().getStringExtra("url");

        // Start fetching and loading the page
        new Thread(new PageFetcher(this, url)).start();
    }

    /**
     * Static so work running off the main thread can show the error page. The runnable runs on the
     * UI thread through runOnUiThread.
     */
    static void showLoadError(WebViewActivity activity) {
        activity.runOnUiThread(new ErrorPageRunnable(activity));
    }
}
