package com.galnodex.android.quake.widget;

import android.support.v4.view.ViewPager;

/**
 * A page change selects that page's tab, which tells the activity; scrolls go to its page listener.
 */
final class PageSelectedListener implements ViewPager.OnPageChangeListener {

	final TabPagerAdapter adapter;

	PageSelectedListener(TabPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset) {
		((ViewPager.OnPageChangeListener) adapter.activity).onPageScrolled(position, positionOffset);
	}

	@Override
	public final void onPageSelected(int position) {
		// A tab change has already set the tab; only a swipe needs to set it here.
		if (adapter.tabHost.getCurrentTab() != position) {
			adapter.tabHost.setCurrentTab(position);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		((ViewPager.OnPageChangeListener) adapter.activity).onPageScrollStateChanged(state);
	}
}
