package com.galnodex.android.quake.widget;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty content view: what a tab shows is the pager's page.
 */
final class EmptyTabContent implements TabHost.TabContentFactory {

	final TabPagerAdapter adapter;

	EmptyTabContent(TabPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final View createTabContent(String tag) {
		return new View(adapter.activity);
	}
}
