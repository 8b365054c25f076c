/*
 * Click handler for the feedback dialog's cancel button that only dismisses the dialog; the stored
 * parent is not read.
 */
package com.galnodex.android.quake;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final DrawerItemClickListener parent;

    DismissListener(DrawerItemClickListener parent) {
        this.parent = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
