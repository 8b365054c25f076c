package com.galnodex.android.quake.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The new-version dialog's button: opens this app's store page.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

	final VersionCheckTask task;

	UpgradeClickListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The package id comes from getPackageName at click time, so the link names this app
		// without a fixed id; the which argument is ignored.
		task.context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + task.context.getPackageName())));
	}
}
