package com.galnodex.android.quake.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Joins a tab host and a pager: tab i shows page i, and the fragment added with tab i is page i.
 * Each change of tab or page is passed on to the activity, which must be a TabChangeListener and a
 * page listener (ViewPager.OnPageChangeListener).
 */
public final class TabPagerAdapter {

	final FragmentActivity activity;
	final TabHost tabHost;
	final CustomViewPager pager;
	/** The addTab tags, by position. */
	final ArrayList tags = new ArrayList();
	private final EmptyTabContent emptyContent = new EmptyTabContent(this);

	public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, CustomViewPager pager) {
		this.activity = activity;
		this.tabHost = tabHost;
		this.pager = pager;
		tabHost.setOnTabChangedListener(new TabSelectedListener(this));
		pager.setOnPageChangeListener(new PageSelectedListener(this));
	}

	/**
	 * Adds the fragment as the pager's next page (its view comes when the activity starts), and its tab.
	 */
	public void addTab(TabHost.TabSpec spec, Fragment fragment, String tag) {
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction().add(pager.getId(), fragment, tag).commit();
		fm.executePendingTransactions();
		tags.add(tag);
		tabHost.addTab(spec.setContent(emptyContent));
	}
}
