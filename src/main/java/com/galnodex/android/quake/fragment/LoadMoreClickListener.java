package com.galnodex.android.quake.fragment;

import android.view.View;

/**
 * Click handler for the news list's footer that loads the next page.
 */
final class LoadMoreClickListener implements View.OnClickListener {
	final NewsListFragment fragment;

	LoadMoreClickListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		NewsListFragment.loadNextPage(this.fragment);
	}
}
