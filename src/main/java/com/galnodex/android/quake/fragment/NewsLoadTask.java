package com.galnodex.android.quake.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.news.FeedItem;
import com.galnodex.android.quake.util.AppUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Loads one page of news off the main thread. With loadMore true the page is appended from the
 * footer; with false the list is replaced.
 */
final class NewsLoadTask extends AsyncTask {
	final NewsListFragment fragment;
	private boolean loadMore;

	public NewsLoadTask(NewsListFragment fragment) {
		this(fragment, false);
	}

	public NewsLoadTask(NewsListFragment fragment, boolean loadMore) {
		this.fragment = fragment;
		this.loadMore = loadMore;
	}

	@Override
	protected final void onPreExecute() {
		new Handler().post(new ShowNewsLoadingRunnable(this));
		if (this.loadMore) {
			fragment.footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			((TextView) this.fragment.footerView.findViewById(R.id.loading)).setText("Loading");
		}
	}

	@Override
	protected final Object doInBackground(Object... strings) {
		// strings[0] must be a String. The page size and page number come from the fragment. A
		// load from the footer keeps only the new page; a full load keeps every page shown so far.
		return this.loadMore ? NewsListFragment.fetchArticles((String) strings[0], NewsListFragment.pageSize, this.fragment.page)
				: NewsListFragment.fetchArticles((String) strings[0], NewsListFragment.pageSize * this.fragment.page, 1);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		List items = (List) obj;
		fragment.listener.hideLoading();
		// The footer is removed once pageSize * page reaches 100; with a pageSize of 20 that
		// happens on page 5.
		if (this.loadMore) {
			// Hide progress at the bottom
			fragment.footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
			((TextView) fragment.footerView.findViewById(R.id.loading)).setText("Click here to load more");
			// Remove the footer once the item limit is reached
			if (NewsListFragment.pageSize * this.fragment.page >= 100)
				fragment.getListView().removeFooterView(fragment.footerView);
			else
				fragment.footerView.setAnimation(AppUtils.createFadeInAnimation());
		}
		if (!this.loadMore) {
			// Clear previous search items
			fragment.adapter.clear();
			if (items.isEmpty())
				fragment.emptyText.setText("No news found. Try again.");
		}
		// Add the new items
		for (final Iterator iterator = items.iterator(); iterator.hasNext(); fragment.adapter.add((FeedItem) iterator.next()))
			;
		// Notified once, after all the new items have been added.
		fragment.adapter.notifyDataSetChanged();
		// Records when this load finished.
		this.fragment.lastDownloadedTime = System.currentTimeMillis();
		fragment.emptyProgress.setVisibility(View.GONE);
		fragment.emptyText.setVisibility(View.VISIBLE);
	}
}
