/*
 * Handles the popup's map action. It logs the click, closes the popup, and then passes the quake
 * to the host activity through the QuakeListListener that the fragment's onAttach stored.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;
import com.galnodex.android.quake.util.Analytics;

final class MapActionListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	private final QuickActionPopup quickAction;
	private final Earthquake quake;
	
	MapActionListener(QuakeListFragment fragment, QuickActionPopup quickAction, Earthquake quake) {
		this.fragment = fragment;
		this.quickAction = quickAction;
		this.quake = quake;
	}
	
	@Override
	public final void onClick(View v) {
		Analytics.logCustomEvent("Map it");
		
		quickAction.dismiss();
		fragment.listener.onQuakeMapRequested(quake);
	}
	
}
