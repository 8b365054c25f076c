/*
 * Closes the feedback dialog when its neutral cancel button is tapped, and takes no other action.
 */
package com.galnodex.android.quake.fragment;

import android.content.DialogInterface;

final class FeedbackDismissListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment fragment;
	
	FeedbackDismissListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
