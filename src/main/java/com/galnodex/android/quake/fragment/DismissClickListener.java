package com.galnodex.android.quake.fragment;

import android.support.v7.widget.bs;
import android.view.View;

/**
 * Click handler bound to one popup, which calls popup.b() on any click.
 */
final class DismissClickListener implements View.OnClickListener {
    private final bs popup;
    final StatsFragment fragment;

    DismissClickListener(final StatsFragment statsFragment, bs popup) {
        fragment = statsFragment;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.b();
    }
}
