package com.galnodex.android.quake.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * Click handler bound to one popup, which shows the popup on any click.
 */
final class ShowPopupListener implements View.OnClickListener {
    private final PopupMenu popup;
    final StatsFragment fragment;

    ShowPopupListener(final StatsFragment statsFragment, PopupMenu popup) {
        fragment = statsFragment;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.show();
    }
}
