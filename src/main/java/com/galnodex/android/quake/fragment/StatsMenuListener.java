/*
 * Handles the stats card's popup menu, where item id 1 opens a tips dialog explaining the stats,
 * with its two leading arguments null. The listener always returns false.
 */
package com.galnodex.android.quake.fragment;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.galnodex.android.quake.util.TipsDialog;

final class StatsMenuListener implements PopupMenu.OnMenuItemClickListener {

	final StatsFragment fragment;

	StatsMenuListener(StatsFragment statsFragment) {
		fragment = statsFragment;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Id 1 matches the one item StatsFragment adds to the menu; any other id does nothing.
		switch (item.getItemId()) {
		case 1:
			TipsDialog.showTips(
					null,
					null,
					fragment.getActivity(),
					"This Earthquake Stats feature is in beta - let me know your feedback.",
					"The \"number of earthquakes\" stats look at all 1.0+ for US-based earthquakes and all 4.5+ for worldwide events returned from the USGS.",
					"The \"largest earthquake\" stats rank by magnitude.",
					"The \"most significant\" stats look at earthquake significance.  Significance incorporates magnitude, intensity, population density, and damage.",
					"You click any quake on a map and view quake details, or click the quake row to have it center on map.");
			break;
		default:
			break;
		}
		// Returns false for every item, id 1 included, so the click is never reported as handled.
		return false;
	}
}
