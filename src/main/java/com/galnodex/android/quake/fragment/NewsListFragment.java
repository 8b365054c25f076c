/*
 * Shows a paged list of news articles for a search query, fetched as an RSS feed, with a tappable
 * load-more footer and a banner ad under the list. The query comes from the "query" argument. The
 * article list, scroll position and last download time survive recreation through the saved state.
 * loadNews and loadNextPage build a feed URL whose item count grows with the page number and run a
 * NewsLoadTask. refresh and onResume decide whether a download is due using a 15-minute staleness
 * window. The hosting activity must implement ProgressListener.
 */
package com.galnodex.android.quake.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galnodex.android.quake.news.FeedItem;
import com.galnodex.android.quake.news.NewsAdapter;
import com.galnodex.android.quake.news.NewsFeedParser;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends ListFragment {

    /**
     * Articles per page: buildUrl asks for pageSize times page items, so page 3 requests 60.
     */
    static int pageSize = 20;
    private AdView adView;
    NewsAdapter adapter;
    ArrayList articles;
    TextView emptyText;
    View emptyProgress;
    View footerView;
    String query;
    /**
     * Starts at zero, so isStale reports true on the first check, because the current time is far
     * past the 15-minute window.
     */
    long lastDownloadedTime = 0;
    /**
     * One-based page counter that only loadNextPage advances. It is not put in the saved state, so
     * it restarts at 1 after recreation.
     */
    int page = 1;

    /**
     * Static so that fetchArticles, which has no instance, passes the parser the same setting the
     * adapter gets.
     */
    private static boolean showThumbnails = true;
    private boolean sortByRelevance = true;

    ProgressListener listener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            query = args.getString("query");
        }
        // Used when no argument or no "query" key was supplied.
        if (query == null) {
            query = "earthquake+-MLS";
        }
        int currentListPosShown = 0;
        if (savedInstanceState != null) {
            articles = (ArrayList) savedInstanceState.getSerializable("articles");
            currentListPosShown = savedInstanceState.getInt("currentListPosShown");
            lastDownloadedTime = savedInstanceState.getLong("lastDownloadedTime");
        }
        if (articles == null) {
            articles = new ArrayList();
        }

        adapter = new NewsAdapter(getActivity(), articles, showThumbnails, currentListPosShown);

        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
    	// Reloads on resume only when articles are already shown and have gone stale. An empty
    	// list is left for refresh to fill.
    	if (!articles.isEmpty() && isStale()) {
            loadNews();
        }
    	
    	super.onResume();
    	if (adView != null) {
    		adView.resume();
    	}
    }
    
    @Override
    public void onDestroy() {
    	if (adView != null) {
    		adView.destroy();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	if (adView != null) {
    		adView.pause();
    	}
    	super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException when the activity does not implement
            // ProgressListener.
            listener = (ProgressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NewsListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rss_news_main, container, false);
        emptyProgress = v.findViewById(R.id.emptyProgress);
        emptyText = (TextView) v.findViewById(R.id.emptyText);
        
        // footer view that we show when there might be more articles to load
        footerView = inflater.inflate(R.layout.rss_load_more_footer, null);
        TextView footerViewLoading = (TextView) footerView.findViewById(R.id.loading);
    	// The typeface is only replaced when the loaded one differs from the current one.
    	Typeface robotoSlab = TypefaceCache.loadTypeface(getActivity(), "fonts/RobotoSlab-Regular.ttf");
    	if (!footerViewLoading.getTypeface().equals(robotoSlab)) {
    		footerViewLoading.setTypeface(robotoSlab);
    	}
        ((ListView) v.findViewById(android.R.id.list)).addFooterView(footerView, null, true);
        footerView.setOnClickListener(new LoadMoreClickListener(this));
        footerView.setAnimation(AppUtils.createFadeInAnimation());

        
        adView = new AdView(getActivity());
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.main);
        layout.addView(adView);
        // The ad is requested here only when restoring state. On a fresh start, the first ad
        // request comes from refresh.
        if (savedInstanceState != null) {
        	AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
        }
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read here because buildUrl checks it on every download. It defaults to relevance
        // ordering.
        sortByRelevance= sharedPref.getBoolean("prefSortByRelevance", true);
       
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("articles", articles);
		// The last visible row is handed back to the adapter in onCreate, so the list can reopen
		// near where it was.
		outState.putInt("currentListPosShown", getListView().getLastVisiblePosition());
		outState.putLong("lastDownloadedTime", lastDownloadedTime);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onListItemClick(View v, int position) {
        // Opens the article link in whatever app handles ACTION_VIEW for it.
        FeedItem article = (FeedItem) adapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(article.getLink().toString()));
        startActivity(intent);
    }

    public final void loadNews() {
    	NewsLoadTask task = new NewsLoadTask(this);
    	// On page 1 this asks for 20 items.
    	String url = buildUrl(page * pageSize, query);
    	task.execute(url);
    }

    public final void refresh() {
        // Downloads when the list is empty or stale, and requests a fresh ad together with each
        // such download.
        if ((articles != null && articles.isEmpty()) || isStale()) {
            loadNews();
            if (adView != null) {
            	AdRequest adRequest = new AdRequest.Builder().build();
        		adView.loadAd(adRequest);
            }
        }
    }
    
    private boolean isStale() {
    	// 15 min cache
    	return System.currentTimeMillis() - lastDownloadedTime > 15 * 60 * 1000;
    }

    static void loadNextPage(NewsListFragment fragment) {
        // Resets the adapter before advancing the page, then requests the enlarged count. Going
        // from page 1 to 2 asks for num=40.
        fragment.adapter.reset();
        fragment.page++;
        String url = fragment.buildUrl(pageSize * fragment.page, fragment.query);
        new NewsLoadTask(fragment, true).execute(url);
    }

    private String buildUrl(int num, String query) {
        StringBuilder url = new StringBuilder();
        url.append("https://news.google.com/news?ie=UTF-8&output=rss");
        url.append("&num=").append(num);
        url.append("&q=");
        // The query is appended verbatim with no encoding, so it must already be in URL form.
        url.append(query);
        if (!sortByRelevance) {
            // Added only when relevance sorting is off.
            url.append("&scoring=n");
        }
        return url.toString();
    }

    public static List fetchArticles(String url, int maxArticleCount, int page) {
        System.currentTimeMillis();
        // For maxArticleCount 20 and page 2, the parser receives 40 and 20.
        NewsFeedParser parser = new NewsFeedParser(
                showThumbnails, maxArticleCount * page, maxArticleCount * (page - 1));
        List articles = parser.parse(url);
        return articles;
    }

    public final void setSortByRelevance(boolean sortByRelevance) {
        this.sortByRelevance = sortByRelevance;
    }

}
