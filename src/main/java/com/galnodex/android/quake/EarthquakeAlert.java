/*
 * Runs the main quake screen. It restores or creates the list, map, news and stats fragments and
 * puts them either in a tab pager or in two side panes, depending on which views the layout has.
 * Filter indices are read first from the default shared preferences and then overridden by saved
 * instance state. Later preference changes and filter dialog results go through onFiltersChanged,
 * which either starts a new download through refreshQuakes or re-filters the held quakes in
 * updateQuakeList. Tab and page callbacks log the screen and invalidate the options menu so
 * onPrepareOptionsMenu can show or hide items for the current tab.
 */
package com.galnodex.android.quake;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.fragment.FooterView;
import com.galnodex.android.quake.fragment.LoadingListener;
import com.galnodex.android.quake.fragment.NewsListFragment;
import com.galnodex.android.quake.fragment.ProgressListener;
import com.galnodex.android.quake.fragment.QuakeListFragment;
import com.galnodex.android.quake.fragment.QuakeListListener;
import com.galnodex.android.quake.fragment.QuakeMapFragment;
import com.galnodex.android.quake.fragment.StatsFragment;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.Constants;
import com.galnodex.android.quake.util.FilterDialog;
import com.galnodex.android.quake.util.FilterListener;
import com.galnodex.android.quake.util.LocationProvider;
import com.galnodex.android.quake.util.WhatsNewDialog;
import com.galnodex.android.quake.widget.CustomViewPager;
import com.galnodex.android.quake.widget.TabChangeListener;
import com.galnodex.android.quake.widget.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

public class EarthquakeAlert extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ViewPager.OnPageChangeListener, FilterListener, LoadingListener, ProgressListener, QuakeListListener, TabChangeListener {
    /**
     * Same object as this, used wherever a Context is passed, such as intents, toasts and filter
     * descriptions.
     */
    final Context context = this;
    private TabHost mTabHost;
    QuakeListFragment latestFragment;
    QuakeMapFragment mapFragment;

    private NewsListFragment newsFragment;
    private StatsFragment statsFragment;

    private FooterView footerView;
    private MenuItem refreshItem;
    /**
     * True when dateFilter is above 2; loadPreferences and onFiltersChanged recompute it.
     */
    public boolean longDateRange = false;
    /**
     * Index into filterDistanceValues. updateQuakeList maps 0 to 3 to limits of 300, 1000, 2000
     * and 3000 miles and treats 4 or above as no limit, so the default 2 keeps quakes up to 2000
     * miles away.
     */
    private int distanceFilter = 2;
    /**
     * Index into filterDateValues. A quake passes when its recency is at most this index.
     */
    int dateFilter = 0;
    /**
     * Index into filterMagValues, not a magnitude; getMinMagnitude parses the entry at this index.
     */
    private int magFilter = 3;
    /**
     * Cleared the first time the options menu is built, and saved across recreation so a rotation
     * does not show the spinner again.
     */
    private boolean firstLoad = true;
    /**
     * Milliseconds since the epoch of the last download, or 0 before any; onResume compares it
     * with the current time.
     */
    public long lastDownloadedTime = 0;
    boolean hasSelectedQuake;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    boolean loading;

    double lastDownloadMinMagnitude = 100;
    /**
     * Raw Earthquake objects passed to the list and map fragments' newInstance, serialized in
     * onSaveInstanceState and filtered into the list adapter by updateQuakeList.
     */
    ArrayList quakes;
    String dataSource;
    public Location currentLocation;
    /**
     * Date filter index the held data was downloaded under; onFiltersChanged compares it with 2 to
     * decide whether a longer range needs a new download.
     */
    int lastDownloadDateFilter = 0;
    LocationProvider locationProvider;
    protected LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * Only resets the flag; the refresh item changes once updateProgress runs afterwards.
     */
    static void clearLoading(EarthquakeAlert alert) {
        alert.loading = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show release notes for new versions
        String appVersion = AppUtils.getAppVersionName(this);
        SharedPreferences whatsNewPref = getSharedPreferences("whatsnew", MODE_PRIVATE);
        String lastSeenVersion = whatsNewPref.getString("whatsnew.seen.version", "1.0.0");
        // The dialog appears only for two upgrade paths: a 1.9.4 build over any 1.9 build, or any
        // 1.9 build over a 1.8 build. A fresh install reads the default 1.0.0, which matches
        // neither path, so it gets no dialog.
        boolean newVersion =
                !(appVersion != null && appVersion.equals(lastSeenVersion))
                        && ((appVersion.startsWith("1.9.4") && lastSeenVersion.startsWith("1.9"))
                        || (appVersion.startsWith("1.9") && lastSeenVersion.startsWith("1.8")))
        ;
        if (newVersion) {
            WhatsNewDialog.showWhatsNew(this);
        }
        // Written on every launch, so the next launch of the same version sees equal versions and
        // skips the dialog.
        whatsNewPref.edit().putString("whatsnew.seen.version", appVersion).commit();

        // The list and its download time are restored together, so onResume can skip a reload when
        // the data is recent.
        if (savedInstanceState != null && savedInstanceState.containsKey("quakes")) {
            quakes = (ArrayList) savedInstanceState.getSerializable("quakes");
            lastDownloadedTime = savedInstanceState.getLong("lastDownloadedTime");
        } else {
            quakes = new ArrayList();
        }

        setContentView(R.layout.activity_main_old_tabs);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.a();

        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);

        locationProvider = new LocationProvider(getBaseContext());
        locationProvider.setListener(locationListener);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // The fragment manager keeps fragments across recreation under these tags, and any found
        // here are reused rather than rebuilt.
        latestFragment = (QuakeListFragment) fm.findFragmentByTag("latest");
        mapFragment = (QuakeMapFragment) fm.findFragmentByTag("map");
        newsFragment = (NewsListFragment) fm.findFragmentByTag("news");
        statsFragment = (StatsFragment) fm.findFragmentByTag("stats");
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        // A reused instance is removed first so that the same object can be added again below, to
        // the pager or to a pane, without being added twice.
        if (latestFragment == null) {
            latestFragment = QuakeListFragment.newInstance(quakes);
        } else {
            ft.remove(latestFragment);
        }

        if (mapFragment == null) {
            mapFragment = QuakeMapFragment.newInstance(quakes);
        } else {
            ft.remove(mapFragment);
        }

        if (newsFragment == null) {
            newsFragment = new NewsListFragment();
        } else {
            ft.remove(newsFragment);
        }

        if (statsFragment == null) {
            statsFragment = new StatsFragment();
        } else {
            ft.remove(statsFragment);
        }

        // The removals are executed at once so they complete before the adapter or the pane
        // transaction adds the fragments back; an empty transaction is not committed.
        if (!ft.isEmpty()) {
            ft.commit();
            fm.executePendingTransactions();
        }

        footerView = new FooterView(this);

        // Only the tabbed layout has a pager. Without one, the list and map go into separate
        // panes, and the news and stats fragments are created but never added.
        CustomViewPager mPager = (CustomViewPager) findViewById(R.id.pager);
        if (mPager != null) {
            mPager.c();

            mTabHost = (TabHost) findViewById(R.id.tabhost);
            mTabHost.setup();

            TabPagerAdapter mTabsAdapter = new TabPagerAdapter(this, mTabHost, mPager);
            // Tab positions 0 to 3 follow this order, and onQuakeMapRequested and onPageSelected
            // rely on them.
            mTabsAdapter.addTab(mTabHost.newTabSpec("list").setIndicator(createTabIndicator("Latest")), latestFragment, "latest");
            mTabsAdapter.addTab(mTabHost.newTabSpec("map").setIndicator(createTabIndicator("Map")), mapFragment, "map");
            mTabsAdapter.addTab(mTabHost.newTabSpec("news").setIndicator(createTabIndicator("News")), newsFragment, "news");
            mTabsAdapter.addTab(mTabHost.newTabSpec("stats").setIndicator(createTabIndicator("Stats")), statsFragment, "stats");

            latestFragment.setFooterView(footerView);
        } else {
            fm.beginTransaction()
                    .add(R.id.list_pane, latestFragment, "latest")
                    .add(R.id.map_pane, mapFragment, "map")
                    .commit();
            FrameLayout frame = (FrameLayout) findViewById(R.id.footer_pane);
            frame.addView(footerView);
        }

        // With false, the preference defaults are written only if they have not been applied
        // before, so user choices are kept.
        PreferenceManager.setDefaultValues(getBaseContext(), R.xml.preferences, false);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).registerOnSharedPreferenceChangeListener(this);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Must come after fragment setup because loadPreferences calls setters on the list and map
        // fragments; false skips refreshing their adapters.
        loadPreferences(settings, false);

        // Saved filter indices override the preference values read just above.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("magFilter")) {
                magFilter = savedInstanceState.getInt("magFilter");
            }
            if (savedInstanceState.containsKey("dateFilter")) {
                dateFilter = savedInstanceState.getInt("dateFilter");
            }
            if (savedInstanceState.containsKey("locationFilter")) {
                distanceFilter = savedInstanceState.getInt("locationFilter");
            }
            if (savedInstanceState.containsKey("firstLoad")) {
                firstLoad = savedInstanceState.getBoolean("firstLoad");
            }
            if (savedInstanceState.containsKey("footerDate")) {
                footerView.setText(savedInstanceState.getString("footerDate"));
            }
            if (savedInstanceState.containsKey("footerFilter")) {
                footerView.setRightTextValue(savedInstanceState.getString("footerFilter"));
            }
        }
        Analytics.logScreenView("List");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putInt("magFilter", magFilter);
        outState.putInt("dateFilter", dateFilter);
        outState.putInt("locationFilter", distanceFilter);
        outState.putBoolean("firstLoad", firstLoad);
        outState.putString("footerDate", footerView.getText());
        outState.putString("footerFilter", footerView.getRightText());
        outState.putLong("lastDownloadedTime", lastDownloadedTime);
        outState.putSerializable("quakes", quakes);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving the activity.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // refreshQuakes can run in onResume before the menu exists, when setRefreshing has no item
        // to change, so the spinner is shown here on the first menu build.
        if (firstLoad) {
            setRefreshing(true);
            firstLoad = false;
        }

        // Item id 101 is handled in onOptionsItemSelected and opens GoToMarketActivity.
        menu.add(Menu.NONE, 101, Menu.NONE, "[DEBUG] Go to Market");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The action bar home/up should open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case 101:
                startActivity(new Intent(context, GoToMarketActivity.class));
                return true;
            // Reached only when the drawer toggle did not consume the home press.
            case android.R.id.home:
                finish();
                return true;
            case R.id.refresh:
                // Refresh acts on the visible tab. In the two-pane layout mTabHost is null, so it
                // always reloads quakes.
                if (isNewsTabSelected()) {
                    newsFragment.refresh();
                } else if (isStatsTabSelected()) {
                    statsFragment.loadStats();
                } else {
                    refreshQuakes();
                }
                return true;
            case R.id.locationFilter:
                onFilterRequested();
                return true;
            case R.id.settings:
                AppUtils.openPreferences(context);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called whenever we call invalidateOptionsMenu()
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = drawerLayout.isDrawerOpen();
        boolean isOnNewsPage = isNewsTabSelected() || isStatsTabSelected();

        // The location filter applies only to quakes, so it is hidden on the news and stats tabs;
        // refresh is hidden only while the drawer is open.
        boolean toShowLocation = !drawerOpen && !isOnNewsPage;
        boolean toShowRefresh = !drawerOpen;

        menu.findItem(R.id.locationFilter).setVisible(toShowLocation);
        menu.findItem(R.id.refresh).setVisible(toShowRefresh);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Always false in the two-pane layout, which has no tab host.
     */
    private boolean isNewsTabSelected() {
        return mTabHost != null && "news".equals(mTabHost.getCurrentTabTag());
    }

    private boolean isStatsTabSelected() {
        return mTabHost != null && "stats".equals(mTabHost.getCurrentTabTag());
    }

    private View createTabIndicator(String text) {
        View tab = getLayoutInflater().inflate(R.layout.tabs_bg, null, false);
        ((TextView) tab.findViewById(R.id.tabsText)).setText(text);
        return tab;
    }

    @Override
    public final void onFilterRequested() {
        FilterDialog.show(this, distanceFilter, dateFilter, magFilter);
    }

    final void updateQuakeList() {
        // Computed outside the try, so an out-of-range magFilter or a non-numeric array entry
        // throws to the caller instead of being logged.
        final double minMag = getMinMagnitude();

        try {
            // A null or empty list shows the empty state and leaves the stats fragment unchanged.
            if (quakes != null && quakes.size() > 0) {

                // update location if needed (distance filter 4 means worldwide)
                if (distanceFilter != 4 && currentLocation == null) {
                    // The location is fetched only while it is still null and the filter is not
                    // worldwide, and it may remain null afterwards.
                    currentLocation = locationProvider.getLocation();
                }

                // The adapter is emptied and rebuilt from quakes on each call, so repeated calls
                // do not duplicate rows.
                latestFragment.getAdapter().clear();
                latestFragment.getAdapter().notifyDataSetChanged();
                // Selected region filters
                final Set selectedFilters = latestFragment.getSelectedFilters();

                // Keep track of totals for statistics view
                int totalThisDay = 0;
                Earthquake closestToday = null;
                Earthquake largestToday = null;

                // Today's statistics are counted before any filter, so they cover every quake with
                // recency 0 or 1, whatever filters are set.
                for (int i = 0; i < quakes.size(); i++) {
                    Earthquake q = (Earthquake) quakes.get(i);

                    // Find closest and largest quake
                    if (q.getRecency() <= 1) {
                        totalThisDay++;
                        // The strict comparisons keep the earlier quake on a tie in distance or
                        // magnitude.
                        if (closestToday == null
                                || q.getDistanceMiles() < closestToday.getDistanceMiles()) {
                            closestToday = q;
                        }
                        if (largestToday == null || q.getMagnitude() > largestToday.getMagnitude()) {
                            largestToday = q;
                        }
                    }

                    // A quake in a selected region skips the magnitude, date and distance filters.
                    if (AppUtils.matchesRegions(q, selectedFilters))
                        // always show filtered regions
                        ;
                    else {
                        // For example, a 2.9 quake is dropped when the parsed minimum is 3.0.
                        if (q.getMagnitude() < minMag) {
                            continue;
                        }

                        // This is the same as recency > dateFilter for indices 0 to 3. For
                        // example, index 1 keeps codes 0 and 1, and larger indices keep every
                        // status.
                        if ((dateFilter == 0 && q.getRecency() > 0) ||
                                (dateFilter == 1 && q.getRecency() > 1) ||
                                (dateFilter == 2 && q.getRecency() > 2) ||
                                (dateFilter == 3 && q.getRecency() > 3)) {
                            continue;
                        }

                        // With distanceFilter 1, a quake 1500 miles away is skipped and one 800
                        // miles away is kept.
                        if (distanceFilter >= 4) {
                            // show all distances
                        } else if ((distanceFilter == 0
                                && q.getDistanceMiles() > 300 && q.getDistanceMiles() > 0) ||
                                (distanceFilter == 1
                                        && q.getDistanceMiles() > 1000 && q.getDistanceMiles() > 0) ||
                                (distanceFilter == 2
                                        && q.getDistanceMiles() > 2000 && q.getDistanceMiles() > 0) ||
                                (distanceFilter == 3
                                        && q.getDistanceMiles() > 3000 && q.getDistanceMiles() > 0)) {

                            continue;
                        }
                    }

                    latestFragment.getAdapter().add(q);
                }

                // Update stats
                statsFragment.setTotalThisDay(totalThisDay);
                // The closest and largest values are set only when a quake from today exists, so
                // earlier values stay in place otherwise.
                if (closestToday != null) {
                    statsFragment.setClosestToday(closestToday);
                }
                if (largestToday != null) {
                    statsFragment.setLargestThisDay(largestToday);
                }

                // A single notify after the loop redraws the list once for all additions.
                latestFragment.getAdapter().notifyDataSetChanged();

                footerView.setUpdatedTime(new Date());

                // When every quake is filtered out, the message lists the active filters in their
                // long form (last argument false).
                if (latestFragment.getAdapter().getCount() == 0) {
                    latestFragment.showNoQuakesMessage(AppUtils.describeFilters(context, magFilter, distanceFilter, dateFilter, false));
                }

            } else {
                latestFragment.showEmptyState();
            }

            // if location could not be determined and user wants distance relative to location, show a warning
            if (distanceFilter != 4 && currentLocation == null) {
                Toast toast = new Toast(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View contentView = inflater.inflate(R.layout.error_toast, null);
                TextView tv = (TextView) contentView.findViewById(R.id.message);
                tv.setText("Location not known - showing worldwide");
                toast.setView(contentView);
                toast.show();
            }

            // The footer gets the short form of the filter description (last argument true).
            footerView.setRightText(AppUtils.describeFilters(context, magFilter, distanceFilter, dateFilter, true));

        } catch (Exception e) {
            // Exceptions are logged at verbose level and swallowed, so the list may stay partly
            // filled.
            Log.v(Constants.logTag, "update", e);
        }
    }

    final void updateProgress() {
        setRefreshing(loading);
    }

    private void loadPreferences(SharedPreferences settings, boolean updatePrefsIfAlreadyInitialized) {

        // Each preference stores a display string, which is turned into an index by its position
        // in the resource array; a string not found there leaves the current index unchanged.
        String[] distanceFilterValues = getResources().getStringArray(R.array.filterDistanceValues);
        String distanceKey = settings.getString("prefDistanceFilter", "Worldwide");
        int distanceValue = Arrays.asList(distanceFilterValues).indexOf(distanceKey);

        if (distanceValue != -1) {
            distanceFilter = distanceValue;
        }

        String[] filterValues = getResources().getStringArray(R.array.filterDateValues);
        String key = settings.getString("prefDateFilter", "Last 24 hr.");
        int value = Arrays.asList(filterValues).indexOf(key);
        if (value != -1) {
            dateFilter = value;
        }

        String[] filterMagValues = getResources().getStringArray(R.array.filterMagValues);
        String magKey = settings.getString("prefMagFilter", "3.0");
        int magValue = Arrays.asList(filterMagValues).indexOf(magKey);
        if (magValue != -1) {
            magFilter = magValue;
        }


        dataSource = settings.getString("prefUSGSSource", "USGS GeoJSON");
        boolean useMiles = settings.getString("prefDistanceUnit", "Miles").equals("Miles");
        boolean showQuakeDistance = settings.getBoolean("prefShowQuakeDistance", true);
        boolean showFeRegions = settings.getBoolean("prefShowFeRegions", false);
        boolean showDistanceFromCity = settings.getBoolean("prefShowDistanceFromCity", false);

        // These setters assume the fragments already exist, which onCreate ensures before calling
        // this method.
        latestFragment.setShowDistance(showQuakeDistance);
        latestFragment.setUseMiles(useMiles);
        latestFragment.setShowRegionNames(showFeRegions);
        latestFragment.setShowDistanceFromCity(showDistanceFromCity);
        mapFragment.setShowRegionNames(showFeRegions);
        mapFragment.setUseMiles(useMiles);

        if (statsFragment != null) {
            statsFragment.setUseMiles(useMiles);
        }

        // Kept in step with dateFilter here because the preference path can change the date filter
        // without calling onFiltersChanged first.
        longDateRange = dateFilter > 2;
        // True only on the preference change path, so the adapters are refreshed only once they
        // are in use.
        if (updatePrefsIfAlreadyInitialized) {
            latestFragment.updateAdapter();
            QuakeMapFragment.noop();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The keys are distinct, so at most one branch runs per change, and keys not listed here
        // are ignored.
        if ("prefShowFeRegions".equals(key)) {
            loadPreferences(sharedPreferences, true);
            updateQuakeList();
        }
        if ("mapLargerFonts".equals(key)) {
            loadPreferences(sharedPreferences, true);
        }
        // A different data source makes the held quakes out of date, so a new download starts.
        if ("prefUSGSSource".equals(key)) {
            loadPreferences(sharedPreferences, true);
            refreshQuakes();
        }
        if ("prefShowDistanceFromCity".equals(key)) {
            loadPreferences(sharedPreferences, true);
            updateQuakeList();
        }
        if ("prefSortByRelevance".equals(key)) {
            if (newsFragment != null) {
                newsFragment.setSortByRelevance(sharedPreferences.getBoolean("prefSortByRelevance", true));
                newsFragment.refresh();
            }
        }
        // The filter keys go through onFiltersChanged with the indices loadPreferences just set,
        // so a longer date range can trigger a download.
        if ("prefShowQuakeDistance".equals(key)
                || "prefDistanceUnit".equals(key)
                || "prefMagFilter".equals(key)
                || "prefDateFilter".equals(key)
                || "prefDistanceFilter".equals(key)) {

            loadPreferences(sharedPreferences, true);
            onFiltersChanged(distanceFilter, dateFilter, magFilter);
        }
        // The preferences are not re-read here; only a new download starts.
        if ("prefUseFixedLocation".equals(key)) {
            refreshQuakes();
        }
    }

    void refreshQuakes() {
        // The flag is set before updateProgress so the spinner shows while the task runs.
        loading = true;
        updateProgress();
        new EarthquakeLoadTask(this).execute();
    }

    private void setRefreshing(boolean refreshing) {
        // The refresh item is null until the menu is built, and calls before then change nothing.
        if (refreshItem != null) {
            if (refreshing) {
                refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshItem.setActionView(null);
            }
        }
    }

    @Override
    public final void onQuakeMapRequested(Earthquake quake) {
        // The map selects the quake in both layouts, but only the tabbed layout switches to the
        // map tab.
        mapFragment.selectQuake(quake);

        // Switch to the map tab where the layout defines a tab host and pager
        if (mTabHost != null) {
            // Index 1 is the map tab, following the addTab order in onCreate.
            mTabHost.setCurrentTab(1);
        }
    }

    @Override
    public final void onTabSelected(String tabId) {
        // Invalidating the menu lets onPrepareOptionsMenu update item visibility for the new tab;
        // the news and stats tabs load their content when shown.
        invalidateOptionsMenu();

        if (tabId.equals("latest")) {
            Analytics.logScreenView("List");
        } else if (tabId.equals("map")) {
            Analytics.logScreenView("Map");
        } else if (tabId.equals("news")) {
            Analytics.logScreenView("News");
            newsFragment.loadNews();
        } else if (tabId.equals("stats")) {
            Analytics.logScreenView("Stats");
            statsFragment.refresh();
        }
    }

    @Override
    protected void onResume() {
        // A quake selected through the intent is applied before any reload starts below.
        if (getIntent().hasExtra("com.example.android.quake.SELECTED_QUAKE")) {
            selectQuakeFromIntent(getIntent());
        }
        // Reload when empty or older than two minutes
        if (quakes.isEmpty()
                || (System.currentTimeMillis() - lastDownloadedTime > 120000L)) {
            // With lastDownloadedTime at 0, as before any download, the difference exceeds 120000
            // and a load always starts.
            refreshQuakes();
        }
        super.onResume();
    }

    private void selectQuakeFromIntent(Intent intent) {
        if (intent.hasExtra("com.example.android.quake.SELECTED_QUAKE")) {
            hasSelectedQuake = true;
            String quakeId = intent.getStringExtra("com.example.android.quake.SELECTED_QUAKE");
            if (quakeId != null && latestFragment != null) {
                latestFragment.addFilters(quakeId);
            }
            // The extra is removed from the activity's intent so later resumes do not apply it
            // again.
            getIntent().removeExtra("com.example.android.quake.SELECTED_QUAKE");
        }
    }

    @Override
    protected void onPause() {
        if (latestFragment != null) {
            // Selected region filters last only while the activity is in the foreground.
            latestFragment.clearSelectedFilters();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so preference changes stop reaching a destroyed
        // activity.
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        selectQuakeFromIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void showLoading() {
        setRefreshing(true);
    }

    @Override
    public final void hideLoading() {
        setRefreshing(false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions follow the tab order set in onCreate, and each page does the same work as its
        // tab in onTabSelected.
        if (position == 0) {
            Analytics.logScreenView("List");
        } else if (position == 1) {
            Analytics.logScreenView("Map");
        } else if (position == 2) {
            Analytics.logScreenView("News");
            newsFragment.loadNews();
        } else if (position == 3) {
            Analytics.logScreenView("Stats");
            statsFragment.refresh();
        }

        invalidateOptionsMenu();
    }

    @Override
    public final void onFiltersChanged(int distanceFilter, int dateFilter, int magFilter) {
        this.distanceFilter = distanceFilter;
        this.dateFilter = dateFilter;
        this.magFilter = magFilter;

        longDateRange = this.dateFilter > 2;

        getMinMagnitude();

        // Long ranges need a fresh download unless the data held came from one. Otherwise the data
        // already held is re-filtered and the map redrawn.
        boolean shouldReloadData = longDateRange && lastDownloadDateFilter <= 2;

        // For example, going from dateFilter 1 to 3 with held data from filter 1 starts a
        // download, while going from 3 to 4 with data from filter 3 only re-filters.
        if (shouldReloadData) refreshQuakes();
        else {
            updateQuakeList();
            mapFragment.updateMarkers();
        }
    }

    final double getMinMagnitude() {
        // The index is not a value; for example, magFilter 3 reads the fourth entry of the array.
        final String mag = getResources().getStringArray(R.array.filterMagValues)[magFilter];
        return Double.parseDouble(mag);
    }
}
