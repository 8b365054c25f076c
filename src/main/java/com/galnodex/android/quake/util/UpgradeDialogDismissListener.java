/*
 * Click handler for the cancel button of the new-version dialog. Clicking only dismisses that
 * dialog.
 */
package com.galnodex.android.quake.util;

import android.content.DialogInterface;

final class UpgradeDialogDismissListener implements android.content.DialogInterface.OnClickListener {

	final VersionCheckTask task;

	UpgradeDialogDismissListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
