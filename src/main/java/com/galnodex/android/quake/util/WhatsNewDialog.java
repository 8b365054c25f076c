/*
 * Shows the What's New tips dialog and picks its notes by the installed versionName. Exactly
 * "1.9.4" gets one list of five notes, and any other version gets the other list. A package lookup
 * failure from getAppVersionName propagates out of here.
 */
package com.galnodex.android.quake.util;

import android.app.Activity;

import com.artisanglobal.quakefeed.R;

public final class WhatsNewDialog {
	public static void showWhatsNew(Activity c) {
		String version = AppUtils.getAppVersionName(c);

		// Calling equals on the literal means a null versionName falls to the else branch instead
		// of throwing.
		if ("1.9.4".equals(version)) {
			TipsDialog.showTips("What's New?", R.drawable.ic_launcher3, c,
					"Upgraded the details dialog",
					"Added option to choose your location, overriding location services (in settings)",
					"Bug fix: icon correctly centered on map",
					"Battery fix: map was incorrectly requesting an accurate location",
					"To see all changes, view changelog under settings");
		} else {
			TipsDialog.showTips("What's New?", R.drawable.ic_launcher3, c,
					"Added new Stats feature",
					"Updated the UI",
					"Update Map to include terrain view, clustering, and fault lines",
					"Remember to keep up to date on frequent questions and app news on the about screen.",
					"To see all changes, view changelog under settings");
		}
	}
}
