/*
 * Starts a feedback email through FeedbackMailer when the feedback dialog's positive button is
 * tapped, using the settings fragment's current activity.
 */
package com.galnodex.android.quake.fragment;

import android.content.DialogInterface;

import com.galnodex.android.quake.util.FeedbackMailer;

final class FeedbackClickListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment fragment;
	
	FeedbackClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedbackMailer.sendFeedback(fragment.getActivity());
	}
	
}
