/*
 * Opens the USGS "Did You Feel It?" form for a quake in a browser or other viewer. The address is
 * built from a fixed prefix, the quake's network, a slash, its event code and a fixed form path,
 * then handed to a view intent started from the list fragment. The click is logged first and the
 * popup is closed last.
 */
package com.galnodex.android.quake.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;
import com.galnodex.android.quake.util.Analytics;

final class FeelItActionListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	private final Earthquake quake;
	private final QuickActionPopup quickAction;
	
	FeelItActionListener(QuakeListFragment fragment, Earthquake quake, QuickActionPopup quickAction) {
		this.fragment = fragment;
		this.quake = quake;
		this.quickAction = quickAction;
	}
	
	@Override
	public final void onClick(View v) {
		Analytics.logCustomEvent("Feel it?");
		
		final Intent dyfiIntent = new Intent(Intent.ACTION_VIEW);
		final StringBuilder dyfiBuilder = new StringBuilder("http://earthquake.usgs.gov/earthquakes/dyfi/events/");
		// For network "ci" and event code "123", the part after the prefix becomes
		// ci/123/us/form.en.disabled.html.
		dyfiBuilder.append(quake.getNetwork()).append("/");
		dyfiBuilder.append(quake.getEventCode()).append("/us/form.en.disabled.html");
		// Send the user to the DYFI website for entering earthquake info
		dyfiIntent.setData(Uri.parse(dyfiBuilder.toString()));
		fragment.startActivity(dyfiIntent);
		
		quickAction.dismiss();
	}
	
}
