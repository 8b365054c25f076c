/*
 * Standalone screen for the news list. It expects the layout to hold a news fragment tagged "news"
 * and starts loading it at once. Progress callbacks show or hide a progress view, and home closes
 * the activity.
 */
package com.galnodex.android.quake;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.fragment.NewsListFragment;
import com.galnodex.android.quake.fragment.ProgressListener;

public class NewsActivity extends ActionBarActivity implements ProgressListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // The fragment comes from the layout, so it exists right after setContentView.
        NewsListFragment frag = (NewsListFragment) getSupportFragmentManager().findFragmentByTag("news");
        frag.loadNews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showLoading() {
        // GONE in hideLoading removes the view from layout entirely instead of only hiding it.
        findViewById(R.id.newsProgress).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        findViewById(R.id.newsProgress).setVisibility(View.GONE);
    }
}
