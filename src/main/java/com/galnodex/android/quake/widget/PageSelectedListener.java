package com.galnodex.android.quake.widget;

import android.support.v4.view.dh;

/**
 * A page change selects that page's tab, which tells the activity; scrolls go to its page listener.
 */
final class PageSelectedListener implements dh {

	final TabPagerAdapter adapter;

	PageSelectedListener(TabPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void a(int position, float positionOffset) {
		((dh) adapter.activity).a(position, positionOffset);
	}

	@Override
	public final void a(int position) {
		// A tab change has already set the tab; only a swipe needs to set it here.
		if (adapter.tabHost.getCurrentTab() != position) {
			adapter.tabHost.setCurrentTab(position);
		}
	}

	@Override
	public final void b(int state) {
		((dh) adapter.activity).b(state);
	}
}
