/*
 * Opens the FAQ when the feedback dialog's negative button is tapped, using the settings
 * fragment's activity, which must still be attached at that moment.
 */
package com.galnodex.android.quake.fragment;

import android.content.DialogInterface;

import com.galnodex.android.quake.AboutDrawerListView;

final class FaqClickListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment fragment;
	
	FaqClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AboutDrawerListView.openFaq(fragment.getActivity());
	}
	
}
