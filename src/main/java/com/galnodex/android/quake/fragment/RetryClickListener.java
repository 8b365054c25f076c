package com.galnodex.android.quake.fragment;

import android.view.View;

/**
 * Click handler for the news list that calls access$2100 on the fragment.
 */
final class RetryClickListener implements View.OnClickListener {
	final NewsListFragment fragment;

	RetryClickListener(NewsListFragment newslistfragment) {
		this.fragment = newslistfragment;
	}

	@Override
	public void onClick(View view) {
		NewsListFragment.access$2100(this.fragment);
	}
}
