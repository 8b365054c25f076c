/*
 * Shares a quake as plain text through a send intent started from the list fragment. The text is
 * the quake's string form, a space, and then the URL built by EarthquakeUrl, placed in EXTRA_TEXT.
 * The click is logged first and the popup is closed after the intent is started.
 */
package com.galnodex.android.quake.fragment;

import android.content.Intent;
import android.view.View;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.EarthquakeUrl;

final class ShareActionListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	private final Earthquake quake;
	private final QuickActionPopup quickAction;
	
	ShareActionListener(QuakeListFragment fragment, Earthquake quake, QuickActionPopup quickAction) {
		this.fragment = fragment;
		this.quake = quake;
		this.quickAction = quickAction;
	}
	
	@Override
	public final void onClick(View v) {
		Analytics.logCustomEvent("Share");
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Append USGS url when sharing
		StringBuilder shareBuilder = new StringBuilder(quake.toString());
		shareBuilder.append(" ").append(EarthquakeUrl.buildUrl(quake));
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBuilder.toString());
		fragment.startActivity(shareIntent);
		
		quickAction.dismiss();
	}
	
}
