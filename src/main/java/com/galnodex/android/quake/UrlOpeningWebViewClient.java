package com.galnodex.android.quake;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlOpeningWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    UrlOpeningWebViewClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true tells the WebView the navigation is handled. A null URL, https or any
        // other scheme returns false and loads inside the WebView. The prefix test is
        // case-sensitive.
        if (url != null && url.startsWith("http://")) {
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else {
            return false;
        }
    }

}
