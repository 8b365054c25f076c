/*
 * Click handler for the OK button of the up-to-date dialog. Clicking only dismisses that dialog.
 */
package com.galnodex.android.quake.util;

import android.content.DialogInterface;

final class VersionDialogDismissListener implements android.content.DialogInterface.OnClickListener {

	final VersionCheckTask task;

	VersionDialogDismissListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
