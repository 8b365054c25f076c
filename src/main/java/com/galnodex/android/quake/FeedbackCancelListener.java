/*
 * Handles the feedback dialog's Help button. It opens the FAQ through AboutDrawerListView, using
 * the drawer list's context reached through the parent listener.
 */
package com.galnodex.android.quake;

import android.content.DialogInterface;

final class FeedbackCancelListener implements DialogInterface.OnClickListener {
    final DrawerItemClickListener parent;

    FeedbackCancelListener(DrawerItemClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AboutDrawerListView.openFaq(this.parent.listView.getContext());
    }
}
