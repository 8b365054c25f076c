/*
 * Handles the popup's details action. It logs the click, opens the quake's details through
 * AppUtils using the fragment's activity, then closes the popup. Each instance is built for one
 * popup and bound to one quake.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.Analytics;

final class DetailsActionListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	private final Earthquake quake;
	private final QuickActionPopup quickAction;
	
	DetailsActionListener(QuakeListFragment fragment, Earthquake quake, QuickActionPopup quickAction) {
		this.fragment = fragment;
		this.quake = quake;
		this.quickAction = quickAction;
	}
	
	@Override
	public final void onClick(View v) {
		Analytics.logCustomEvent("Details");
		
		AppUtils.openQuakeDetails(fragment.getActivity(), quake);
		quickAction.dismiss();
	}
	
}
