/*
 * Checks the news list in the main activity's third tab and on the News screen: a first page of 20
 * articles, one row's fields and thumbnail, opening an article, paging with the footer,
 * re-sorting, and the empty text on failure. openNewsTab launches the activity, selects tab index
 * 2 and waits until the fragment's adapter holds articles, keeping the activity and tab host in
 * fields for later use. Switching to tab 0 and back to 2 is how the tests make the fragment load
 * again.
 */
package com.galnodex.android.quake.fragment;

import static com.galnodex.android.quake.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.AppRun;
import com.galnodex.android.quake.EarthquakeAlert;
import com.galnodex.android.quake.NewsActivity;
import com.galnodex.android.quake.news.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The News tab and the News screen; the search for "earthquake" matches 23 of the server's articles. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Set by openNewsTab and read when checking started intents.
     */
    private EarthquakeAlert activity;
    private TabHost tabs;

    private NewsListFragment openNewsTab() throws Exception {
        activity = AppRun.launch(null);
        tabs = activity.findViewById(R.id.tabhost);
        tabs.setCurrentTab(2);
        NewsListFragment news = (NewsListFragment) activity.getSupportFragmentManager().findFragmentByTag("news");
        // The download finishes later, so the test waits for a non-empty adapter.
        AppRun.waitFor(() -> news.adapter.getCount() > 0);
        return news;
    }

    @Test
    public void newsTabListsArticlesAndTapOpensOne() throws Exception {
        NewsListFragment news = openNewsTab();
        // The first page holds 20 of the 23 matches.
        assertEquals(20, news.adapter.getCount());
        ListView list = news.getListView();
        // The first row as the list lays it out on the screen, once its thumbnail has arrived.
        AppRun.waitFor(() -> {
            // Each poll advances the main looper by 200 ms so posted layout and image work can
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getChildCount() > 0
                    && ((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null;
        });
        View row = list.getChildAt(0);
        assertEquals("Strong earthquake shakes eastern Japan; no tsunami damage reported", text(row, R.id.headline));
        assertEquals("Pacific Coast Ledger", text(row, R.id.source));
        assertTrue(text(row, R.id.date).endsWith(" ago"));
        assertTrue(text(row, R.id.description).startsWith("A magnitude 6.4 earthquake struck off the east coast of Honshu"));
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getDrawable().getIntrinsicWidth());

        // Tapping the row opens the article as an ACTION_VIEW intent with its link.
        list.performItemClick(row, 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertEquals("https://www.pacificcoastledger.example/news/a01.html", article.getDataString());
    }

    /** Each "load more" asks for 20 more; the server has 23, and the footer goes once 100 are asked for. */
    @Test
    public void loadMoreFooterPagesUpTo100() throws Exception {
        NewsListFragment news = openNewsTab();
        ListView list = news.getListView();
        // Pages 2 to 5 each click the footer, which must still be there before each click.
        for (int page = 2; page <= 5; page++) {
            assertEquals(1, list.getFooterViewsCount());
            // Copied into an effectively final local so the lambda can read it.
            int shown = page;
            news.footerView.performClick();
            // The wait ends when the page counter reaches this page and the footer's spinner hides
            // again.
            AppRun.waitFor(() -> news.page == shown && news.footerView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // Only 23 exist, so the count stays 23 however many more are asked for.
            assertEquals(23, news.adapter.getCount());
        }
        // After page 5, 5 × 20 = 100 have been asked for and the footer is gone.
        assertEquals(0, list.getFooterViewsCount());
        // Coming back to the tab loads the list again, keeping every page shown so far.
        long loaded = news.lastDownloadedTime;
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(2);
        AppRun.waitFor(() -> news.lastDownloadedTime != loaded);
        assertEquals(23, news.adapter.getCount());
        // The first article is unchanged after reloading, so the order is kept.
        assertEquals("Strong earthquake shakes eastern Japan; no tsunami damage reported", item(news, 0).getTitle());
    }

    @Test
    public void sortByRelevanceOffListsNewestFirst() throws Exception {
        NewsListFragment news = openNewsTab();
        String byRelevance = titles(news);
        // Written straight to prefs; it takes effect on the next load, which the tab switch
        // starts.
        AppRun.prefs().edit().putBoolean("prefSortByRelevance", false).commit();
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(2);
        // Waits for the titles to change order rather than for a timestamp.
        AppRun.waitFor(() -> !titles(news).equals(byRelevance));
        for (int i = 1; i < news.adapter.getCount(); i++) {
            // Each date must not be earlier than the next one; equal dates pass.
            assertTrue(!item(news, i - 1).getPubDate().before(item(news, i).getPubDate()));
        }
    }

    @Test
    public void newsScreenListsArticlesThenHidesItsProgress() throws Exception {
        AppRun.server();
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsListFragment news = (NewsListFragment) screen.getSupportFragmentManager().findFragmentByTag("news");
        AppRun.waitFor(() -> news.adapter.getCount() > 0);
        assertEquals(20, news.adapter.getCount());
        // The screen's own progress indicator is hidden once the list has filled.
        assertEquals(View.GONE, screen.findViewById(R.id.newsProgress).getVisibility());
    }

    @Test
    public void failedDownloadSaysNoNewsFound() throws Exception {
        // With the server stopped the news download fails.
        AppRun.stopServer();
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        NewsListFragment news = (NewsListFragment) screen.getSupportFragmentManager().findFragmentByTag("news");
        // The test treats a change of lastDownloadedTime as the end of the failed attempt.
        AppRun.waitFor(() -> news.lastDownloadedTime != 0);
        assertEquals("No news found. Try again.", news.emptyText.getText().toString());
        assertEquals(View.VISIBLE, news.emptyText.getVisibility());
    }

    private static FeedItem item(NewsListFragment news, int i) {
        // Adapter items are FeedItem objects, so the cast gives access to title and date.
        return (FeedItem) news.adapter.getItem(i);
    }

    private static String titles(NewsListFragment news) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < news.adapter.getCount(); i++) b.append(item(news, i).getTitle()).append('\n');
        return b.toString();
    }
}
