package com.galnodex.android.quake.widget;

import android.widget.TabHost;

/**
 * A tab change turns the pager to that tab's page and tells the activity the tab's addTab tag.
 */
final class TabSelectedListener implements TabHost.OnTabChangeListener {

	final TabPagerAdapter adapter;

	TabSelectedListener(TabPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onTabChanged(String tabId) {
		int position = adapter.tabHost.getCurrentTab();
		adapter.pager.setCurrentItem(position);
		((TabChangeListener) adapter.activity).onTabSelected((String) adapter.tags.get(position));
	}
}
