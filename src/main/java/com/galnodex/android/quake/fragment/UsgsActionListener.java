/*
 * Opens the USGS page for a quake. The URL from EarthquakeUrl goes into a view intent started from
 * the list fragment, after the click is logged, and the popup is closed once the activity has been
 * started.
 */
package com.galnodex.android.quake.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.EarthquakeUrl;

final class UsgsActionListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	private final Earthquake quake;
	private final QuickActionPopup quickAction;
	
	UsgsActionListener(QuakeListFragment fragment, Earthquake quake, QuickActionPopup quickAction) {
		this.fragment = fragment;
		this.quake = quake;
		this.quickAction = quickAction;
	}
	
	@Override
	public final void onClick(View v) {
		Analytics.logCustomEvent("USGS");
		
		Intent webIntent = new Intent(Intent.ACTION_VIEW);
		// Uses the same URL that ShareActionListener appends to the shared text.
		webIntent.setData(Uri.parse(EarthquakeUrl.buildUrl(quake)));
		fragment.startActivity(webIntent);
		
		quickAction.dismiss();
	}
	
}
