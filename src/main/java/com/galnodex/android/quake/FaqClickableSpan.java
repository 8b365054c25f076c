/*
 * Clickable span that opens the F.A.Q. page through the static AboutDrawerListView.openFaq, using
 * the market activity as its context.
 */
package com.galnodex.android.quake;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The F.A.Q. link in the market screen's text.
 */
final class FaqClickableSpan extends ClickableSpan {
    final GoToMarketActivity activity;

    FaqClickableSpan(GoToMarketActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View widget) {
        AboutDrawerListView.openFaq(this.activity);
    }
}
