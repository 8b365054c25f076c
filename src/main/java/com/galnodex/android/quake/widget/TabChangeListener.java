package com.galnodex.android.quake.widget;

/**
 * Told the tag given to TabPagerAdapter.addTab whenever the shown tab changes.
 */
public interface TabChangeListener {
	void onTabSelected(String tag);
}
