/*
 * Handles the feedback dialog's send button. It calls FeedbackMailer.sendFeedback with the drawer
 * list's context, reached through the parent click listener.
 */
package com.galnodex.android.quake;

import android.content.DialogInterface;

import com.galnodex.android.quake.util.FeedbackMailer;

final class SendFeedbackListener implements DialogInterface.OnClickListener {
    final DrawerItemClickListener parent;

    SendFeedbackListener(DrawerItemClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        FeedbackMailer.sendFeedback(this.parent.listView.getContext());
    }
}
