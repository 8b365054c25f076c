/*
 * Shows earthquake statistics as a set of cards, most with a small map. downloadStats builds the
 * query URLs and starts one QuakeFetchRunnable per stat on a three-thread pool, each given the
 * fragment and a stats key. It then waits up to 20 seconds on a latch sized to the number of tasks
 * started. displayStats reads the stats map by key, hides each card whose key is absent, and asks
 * each card's map to load asynchronously; onInfoWindowClick looks up the clicked marker in three
 * marker maps to open that quake's details. The stats map and the display time survive rotation
 * through the saved state and are reused until 15 minutes have passed.
 */
package com.galnodex.android.quake.fragment;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galnodex.android.quake.cluster.ClusterIconGenerator;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.EarthquakeFormatter;
import com.galnodex.android.quake.util.QueryUrlBuilder;
import com.galnodex.android.quake.util.LocationProvider;
import com.galnodex.android.quake.util.NumberFormats;

import java.io.Serializable;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatsFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener {
	/**
	 * Stats younger than this are reused by refresh and onResume instead of being downloaded
	 * again.
	 */
	private static final long CACHE_DURATION = TimeUnit.MINUTES.toMillis(15);
	/**
	 * Formats the start-time parameters of the queries, with a numeric zone offset.
	 * SimpleDateFormat is not thread-safe, so only one thread at a time may use it.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	public float zoomLevel;
	/**
	 * Set in onAttach from the host activity; a host that does not implement it cannot attach.
	 */
	LoadingListener statsListener;
	/** Downloaded stats, keyed by stat name */
	ConcurrentHashMap stats;
	/** Markers of the single-quake maps */
	Map mapMarkers = new HashMap();
	/** Last time the stats were shown */
	long lastDownloadedTime = 0;
	/**
	 * Chooses miles or kilometres for distances and depth in titles, rows and markers; changed
	 * through setUseMiles.
	 */
	public boolean useMiles = true;

	/** Generates marker icons */
	private ClusterIconGenerator markerIcons;
	/** Runs the stats downloads in parallel */
	ThreadPoolExecutor executor;
	/**
	 * Sized in downloadStats to the number of fetch tasks started (five with a saved location,
	 * four without); downloadStats waits on it.
	 */
	CountDownLatch latch;

	TextView emptyText;
	View emptyProgress;
	View loadingView;
	/**
	 * Marker-to-quake maps for the near-you map and the most significant map; onInfoWindowClick
	 * opens the details of the quake it finds here.
	 */
	Map eymhfMarkers = new HashMap();
	Map mostSigMarkers = new HashMap();

	/**
	 * Card views looked up in onCreateView; displayStats hides each card whose stat is missing.
	 */
	View quakeNumbersView;
	View largestTodayView;
	View mostSigYearView;
	View eymhfView;
	View largestLast7View;
	View closestTodayView;

	AdView adView;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle may hand back a plain HashMap rather than the ConcurrentHashMap that was
		// saved, so it is copied to keep the field's type.
		if (savedInstanceState != null) {
			Serializable serializable = savedInstanceState
					.getSerializable("stats");
			if (serializable instanceof ConcurrentHashMap) {
				stats = (ConcurrentHashMap) serializable;
			} else if (serializable instanceof HashMap) {
				stats = new ConcurrentHashMap((HashMap) serializable);
			}
			lastDownloadedTime = savedInstanceState.getLong("lastDownloadedTime");
		}
		// With no saved state, or a value of another type, stats is still null here; later code
		// calls stats.size() without a null check.
		if (stats == null) {
			stats = new ConcurrentHashMap();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_stats, container, false);
		loadingView = layout.findViewById(R.id.loading);
		emptyProgress = layout.findViewById(R.id.emptyProgress);
		emptyText = (TextView) layout.findViewById(R.id.emptyText);
		quakeNumbersView = layout.findViewById(R.id.quakeNumbers);
		largestTodayView = layout.findViewById(R.id.largestToday);
		closestTodayView = layout.findViewById(R.id.closestToday);
		largestLast7View = layout.findViewById(R.id.stat_largest_last7);
		mostSigYearView = layout.findViewById(R.id.mostSigYear);
		eymhfView = layout.findViewById(R.id.stat_eymhf);

		// Only these four cards get the fade-in animation; the near-you and most significant cards
		// do not.
		quakeNumbersView.setAnimation(AppUtils.createFadeInAnimation());
		largestTodayView.setAnimation(AppUtils.createFadeInAnimation());
		closestTodayView.setAnimation(AppUtils.createFadeInAnimation());
		largestLast7View.setAnimation(AppUtils.createFadeInAnimation());
		
		
		getActivity();
		
			adView = (AdView)layout.findViewById(R.id.adView);
			
			// The banner ad is paused, resumed and destroyed with the fragment's lifecycle and
			// made visible in displayStats.
			AdRequest adRequest = new AdRequest.Builder()
				.build();
		    adView.loadAd(adRequest);
		
		return layout;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built once the activity exists; createMarkerOptions depends on it, so no map may be
		// drawn before this runs.
		markerIcons = new ClusterIconGenerator(getActivity());

		ImageButton infoButton = (ImageButton) quakeNumbersView.findViewById(R.id.statMenuButton);
		PopupMenu menu = new PopupMenu(getActivity(), infoButton);
		// Item id 1 is the one StatsMenuListener handles.
		menu.getMenu().add(0, 1, 0, "Tips & Help");
		menu.setOnMenuItemClickListener(new StatsMenuListener(this));
		infoButton.setOnClickListener(new ShowPopupListener(this, menu));

		// Fetch stats if from screen rotation
		if (savedInstanceState != null && savedInstanceState.containsKey("stats") && stats.size() > 3) {
			final Handler handler = new Handler();
			handler.postDelayed(new RefreshRunnable(this), 100);
		}
	}

	// Host activity must listen for stats
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			statsListener = (LoadingListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement StatsListener");
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Saving the time keeps isStale correct after rotation, so restored stats are not
		// refetched until 15 minutes after they were shown.
		outState.putSerializable("stats", stats);
		outState.putLong("lastDownloadedTime", lastDownloadedTime);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Starts downloading the stats
	 */
	public final void loadStats() {
		StatsFetchTask statsTask = new StatsFetchTask(this, (byte) 0);
		statsTask.execute();
	}

	/**
	 * Reloads the stats if none are loaded or they are stale
	 */
	public final void refresh() {
		// A fresh fragment has lastDownloadedTime 0, so it is always stale and loads on the first
		// call.
		if ((stats != null && stats.isEmpty()) || isStale()) {
			loadStats();
		}
	}

	/** Have the stats become too old? */
	private boolean isStale() {
		// Example: shown at 10:00, at 10:16 the difference is 16 minutes, more than
		// CACHE_DURATION, so true; exactly 15 minutes is not yet stale.
		return System.currentTimeMillis() - lastDownloadedTime > CACHE_DURATION;
	}

	/**
	 * Reloads stats that were already shown once they are stale.
	 */
	@Override
	public final void onResume() {
		// Unlike refresh, a map with three stats or fewer is not reloaded here, even when stale.
		boolean staleAndValid = stats.size() > 3 && isStale();
		if (staleAndValid) {
			loadStats();
		}
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/** Fills the stat views from the downloaded stats and shows them */
	static void displayStats(StatsFragment fragment) {
		// The count card is hidden only when all three totals are absent; otherwise bindCount
		// hides each missing number with its label.
		if (!fragment.stats.containsKey("totalThisWeek") && !fragment.stats.containsKey("totalThisDay")
				&& !fragment.stats.containsKey("totalThisMonth")) {
			fragment.quakeNumbersView.setVisibility(View.GONE);
		} else {
			bindCount(fragment.quakeNumbersView, R.id.thisDay, R.id.thisDayLabel, fragment.stats.get("totalThisDay"));
			bindCount(fragment.quakeNumbersView, R.id.thisWeek, R.id.thisWeekLabel, fragment.stats.get("totalThisWeek"));
			bindCount(fragment.quakeNumbersView, R.id.thisMonth, R.id.thisMonthLabel, fragment.stats.get("totalThisMonth"));
		}
		if (fragment.stats.containsKey("largestThisDay")) {
			((TextView) fragment.largestTodayView.findViewById(R.id.title)).setText("Largest earthquake today");
			Earthquake quake = (Earthquake) fragment.stats.get("largestThisDay");
			fragment.bindQuakeView(fragment.largestTodayView, quake, true);
			((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_largest_today))
					.getMapAsync(new QuakeMapReadyCallback(fragment, quake));
		} else {
			fragment.largestTodayView.setVisibility(View.GONE);
		}
		if (fragment.stats.containsKey("closestToday")) {
			Earthquake quake = (Earthquake) fragment.stats.get("closestToday");
			fragment.bindQuakeView(fragment.closestTodayView, quake, false);
			((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_closest_today))
					.getMapAsync(new CloseZoomMapReadyCallback(fragment, quake));
		} else {
			fragment.closestTodayView.setVisibility(View.GONE);
		}
		if (fragment.stats.containsKey("largestThisWeek")) {
			Earthquake quake = (Earthquake) fragment.stats.get("largestThisWeek");
			fragment.bindQuakeView(fragment.largestLast7View, quake, true);
			((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_largest_last7))
					.getMapAsync(new QuakeZoomMapReadyCallback(fragment, quake));
		} else {
			fragment.largestLast7View.setVisibility(View.GONE);
		}
		if (fragment.stats.containsKey("mostSigNearYou")) {
			ArrayList list = (ArrayList) fragment.stats.get("mostSigNearYou");
			// Sorted before filtering; the filter keeps the sorted order that the map callback
			// receives.
			Collections.sort(list, new QuakeSignificanceComparator(fragment));
			// Drop far away quakes of low significance
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Earthquake quake = (Earthquake) iterator.next();
				// Example: a quake 250 miles away with significance 350 is dropped; at 150 miles,
				// or with significance 400, it stays.
				if (quake.getDistanceMiles() > 200 && quake.getSignificance().intValue() < 400) {
					iterator.remove();
				}
			}
			// If the filter removed every quake, the card is hidden instead of showing an empty
			// map.
			if (!list.isEmpty()) {
				((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_eymhf))
						.getMapAsync(new MapBoundsCallback(fragment, list));
			} else {
				fragment.eymhfView.setVisibility(View.GONE);
			}
		} else {
			fragment.eymhfView.setVisibility(View.GONE);
		}
		if (fragment.stats.containsKey("mostDamagingThisYear")) {
			ArrayList list = (ArrayList) fragment.stats.get("mostDamagingThisYear");
			Collections.sort(list, new QuakeSignificanceComparator(fragment));
			((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map_most_sig))
					.getMapAsync(new RecentQuakesMapCallback(fragment, list));
		} else {
			fragment.mostSigYearView.setVisibility(View.GONE);
		}
		// isStale measures from this moment, when the stats were shown.
		fragment.lastDownloadedTime = System.currentTimeMillis();
		fragment.loadingView.setVisibility(View.GONE);
		fragment.emptyProgress.setVisibility(View.GONE);
		fragment.emptyText.setVisibility(View.VISIBLE);
		if (fragment.adView != null) {
			fragment.adView.setVisibility(View.VISIBLE);
		}
	}

	/** Shows a single quake on the given map, centered at the given zoom */
	static void showQuakeOnMap(StatsFragment fragment, Earthquake quake, GoogleMap map, int zoom) {
		// A null map is skipped. Clearing first leaves one marker on the map; recording it in
		// mapMarkers lets its info window open the quake's details. Scrolling and zoom controls
		// are turned off so the map stays on the quake.
		if (map != null) {
			map.clear();
			LatLng latLng = new LatLng(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude());
			fragment.mapMarkers.put(map.addMarker(fragment.createMarkerOptions(quake, zoom)), quake);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setScrollGesturesEnabled(false);
			map.getUiSettings().setMapToolbarEnabled(false);
			map.setOnInfoWindowClickListener(fragment);
		}
	}

	/**
	 * Requires onActivityCreated to have run, since markerIcons is created there. Centre anchors
	 * put the middle of the icon and of the info window on the epicentre; the snippet reads "M"
	 * plus the magnitude, " - ", then the formatted time.
	 */
	final MarkerOptions createMarkerOptions(Earthquake quake, int zoom) {
		final LatLng latLng = new LatLng(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude());
		StringBuilder contentBuilder = new StringBuilder();
		contentBuilder.append("M").append(quake.getMagnitude()).append(" - ")
				.append(EarthquakeFormatter.formatTime(getActivity(), quake));

		BitmapDescriptor icon = markerIcons.getIcon(quake.getMagnitude(), zoom);
		String title = EarthquakeFormatter.formatLocation(false, useMiles, quake, getActivity());

		return new MarkerOptions().position(latLng).icon(icon).anchor(.5f, .5f).infoWindowAnchor(.5f, .5f)
				.title(title).snippet(contentBuilder.toString());
	}

	/**
	 * Magnitude, a space, then the nearest place formatted as distance text in the current unit.
	 */
	final String quakeTitle(Earthquake quake) {
		return new StringBuilder(String.valueOf(quake.getMagnitude())).append(" ")
				.append(AppUtils.formatDistanceText(quake.getNearPlace(), false, useMiles))
				.toString();
	}
	
	/**
	 * Passing -1 makes bindQuakeRow bind the given view itself instead of a child.
	 */
	final void bindQuakeView(View view, Earthquake currentQuake, boolean showDepth) {
		bindQuakeRow(view, -1, currentQuake, showDepth);
	}

	/** Binds a row and centers the map on its quake when clicked */
	static void bindClickableRow(StatsFragment fragment, View view, int viewId, Earthquake quake, GoogleMap map) {
		// Clicking the row hands the quake and map to MarkerFocusListener.
		fragment.bindQuakeRow(view, viewId, quake, false);
		view.findViewById(viewId).setOnClickListener(new MarkerFocusListener(fragment, quake, map));
	}

	/** Binds a row whose title is drawn in the given color */
	static void bindRankedRow(StatsFragment fragment, View view, int viewId, Earthquake quake, int color,
			GoogleMap map) {
		// A null quake hides the row; unlike bindQuakeRow, the title is coloured and no depth is
		// shown.
		if (quake != null) {
			View row = view.findViewById(viewId);
			TextView title = (TextView) row.findViewById(R.id.quake);
			title.setText(fragment.quakeTitle(quake));
			title.setTextColor(color);
			row.setOnClickListener(new ShowQuakeOnClickListener(fragment, quake, map));
			String timeAgo = AppUtils.formatQuakeTime(fragment.getActivity(), quake, false);
			// The distance is added only when positive, so quakes with no computed distance get no
			// "away" text.
			String awayText = quake.getDistanceMiles() > 0 ? ", "
					+ AppUtils.formatDistanceAway(fragment.useMiles, quake) : "";
			((TextView) row.findViewById(R.id.quakeDescription))
					.setText(new StringBuilder(String.valueOf(timeAgo)).append("").append(awayText).toString());
		} else {
			view.findViewById(viewId).setVisibility(View.GONE);
		}
	}

	private void bindQuakeRow(View view, int viewId, Earthquake currentQuake, boolean showDepth) {
		if (currentQuake != null) {
			// A viewId of -1 means the view is the row itself.
			View row = viewId != -1 ? view.findViewById(viewId) : view;
			row.setVisibility(View.VISIBLE);
			TextView title = (TextView)row.findViewById(R.id.quake);
			title.setText(quakeTitle(currentQuake));

			FragmentActivity activity = getActivity();
			// A detached fragment gets an empty time text instead of a call with no activity.
			String timeAgo = activity != null ? AppUtils.formatQuakeTime(activity, currentQuake, false) : "";
			// The factor converts km to miles: 10 km becomes about 6.21, formatted by
			// NumberFormats.oneDecimal; kilometres are printed as stored.
			String depthText = showDepth ? ", "
					+ (useMiles ? "depth: "
							+ NumberFormats.oneDecimal.format(currentQuake.getDepth() * .6213712096214294) + " mi"
							: "depth: " + currentQuake.getDepth() + " km") : "";

			String awayText = currentQuake.getDistanceMiles() > 0 ? ", "
					+ AppUtils.formatDistanceAway(useMiles, currentQuake) : "";

			TextView desc = (TextView)row.findViewById(R.id.quakeDescription);
			desc.setText(new StringBuilder(String.valueOf(timeAgo)).append(depthText)
					.append(awayText).toString());

		} else {
			view.findViewById(viewId).setVisibility(View.GONE);
		}
	}

	/**
	 * Values must be Integers (setTotalThisDay stores an int); they are grouped for the default
	 * locale, so 12345 shows as 12,345 in an English locale.
	 */
	private static void bindCount(View view, int viewId, int labelId,
			Object value) {
		if (value != null) {
			TextView tv = (TextView) view.findViewById(viewId);
			tv.setText(NumberFormat.getNumberInstance()
					.format((Integer) value));
		} else {
			view.findViewById(viewId).setVisibility(View.GONE);
			view.findViewById(labelId).setVisibility(View.GONE);
		}
	}

	static boolean hasStats(StatsFragment fragment) {
		return fragment.stats != null && fragment.stats.size() > 0;
	}

	/** Builds the stat queries and downloads them in parallel, waiting up to 20 seconds */
	static void downloadStats(StatsFragment fragment) throws InterruptedException {
		new QueryUrlBuilder().setLimit(1).setMinMagnitude(2.5f).setStartTime(todayStartDate()).toUrl();
		// Magnitude 2.5+ quakes of the last seven days, limited to one result.
		URL largestWeekUrl = new QueryUrlBuilder().setLimit(1).setMinMagnitude(2.5f)
				.setStartTime(daysAgoString(-7)).toUrl();
		// Year query: up to 50 quakes of magnitude 5.0+, significance 700+ and intensity 5.0+
		// since January 1, ordered by magnitude.
		QueryUrlBuilder yearBuilder = new QueryUrlBuilder().setLimit(50)
				.setMinSig(700).setMinMagnitude(5.0f);
		Calendar yearStart = Calendar.getInstance();
		yearStart.set(Calendar.MONTH, 0);
		yearStart.set(Calendar.DAY_OF_MONTH, 1);
		URL mostDamagingUrl = yearBuilder.setStartTime(formatDate(yearStart)).setMinMmi(5.0f)
				.setOrderByMagnitude().setGeoJsonFormat().toUrl();
		QueryUrlBuilder weekBuilder = new QueryUrlBuilder().countOnly().setMinMagnitude(1.0f);
		Calendar weekStart = Calendar.getInstance();
		weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
		// Weeks are counted Sunday-first here, whatever the locale, so setting MONDAY on a Sunday
		// would land on the next day. Stepping back seven days first gives the Monday six days
		// earlier, so the start is never in the future.
		if (weekStart.get(Calendar.DAY_OF_WEEK) == weekStart.getFirstDayOfWeek()) {
			weekStart.add(Calendar.DAY_OF_YEAR, -7);
		}
		weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// Example: on a Wednesday the start becomes Monday 00:00 two days earlier; on a Sunday,
		// after the step back, the Monday six days earlier.
		weekStart.set(Calendar.HOUR_OF_DAY, 0);
		weekStart.set(Calendar.MINUTE, 0);
		URL thisWeekUrl = weekBuilder.setStartTime(formatDate(weekStart)).toUrl();
		new QueryUrlBuilder().countOnly().setMinMagnitude(1.0f).setStartTime(todayStartDate()).toUrl();
		QueryUrlBuilder monthBuilder = new QueryUrlBuilder().countOnly().setMinMagnitude(1.0f);
		Calendar monthStart = Calendar.getInstance();
		// Month counts start at 00:00 on the first day of the current month.
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		URL thisMonthUrl = monthBuilder.setStartTime(formatDate(monthStart)).toUrl();
		// Wait until the fragment is attached
		while (fragment.getActivity() == null) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				break;
			}
		}
		long startTime = System.currentTimeMillis();
		// A new pool is created on every download and shut down once its downloads are done.
		fragment.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
		// A saved location adds a fifth task: up to 10 quakes of magnitude 3.0+ and significance
		// 150+ within radius 300 over the last 30 days. The latch count must match the number of
		// tasks started, or the wait below runs out.
		Location location = LocationProvider.getSavedLocation(
				PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()));
		if (location != null) {
			URL nearYouUrl = new QueryUrlBuilder().setLimit(10).setMinSig(150)
					.setMinMagnitude(3.0f).setOrderByMagnitude()
					.setRadius(location.getLatitude(), location.getLongitude(), 300)
					.setStartTime(daysAgoString(-30)).setGeoJsonFormat().toUrl();
			fragment.latch = new CountDownLatch(5);
			fragment.executor.execute(new QuakeFetchRunnable(fragment, nearYouUrl, "mostSigNearYou", location, true, true));
		} else {
			fragment.latch = new CountDownLatch(4);
		}
		fragment.executor.execute(new QuakeFetchRunnable(fragment, thisMonthUrl, "totalThisMonth", false));
		fragment.executor.execute(new QuakeFetchRunnable(fragment, largestWeekUrl, "largestThisWeek", true));
		fragment.executor.execute(new QuakeFetchRunnable(fragment, thisWeekUrl, "totalThisWeek", false));
		fragment.executor.execute(new QuakeFetchRunnable(fragment, mostDamagingUrl, "mostDamagingThisYear", location, true, true));
		// If the latch is not at zero within 20 seconds, running tasks are interrupted and the
		// timeout is thrown as an InterruptedException, so callers handle it like an interruption.
		if (!fragment.latch.await(20, TimeUnit.SECONDS)) {
			fragment.executor.shutdownNow();
			throw new InterruptedException("Latch timeout expired");
		}
		// shutdown lets the pool's threads end once their work is done; the timing goes to
		// standard output.
		fragment.executor.shutdown();
		long endTime = System.currentTimeMillis();
		System.out.println("OVERALL STATS timing: " + (endTime - startTime) + "ms");
	}

	/**
	 * These setters store today's stats under keys that displayStats reads; downloadStats starts
	 * no task for these keys.
	 */
	public final void setClosestToday(Earthquake closestToday) {
		stats.put("closestToday", closestToday);
	}

	public final void setLargestThisDay(Earthquake largestThisDay) {
		stats.put("largestThisDay", largestThisDay);
	}

	public final void setTotalThisDay(int totalThisDay) {
		stats.put("totalThisDay", totalThisDay);
	}

	/**
	 * Start of today in the device's time zone, with the hour and minute set to zero.
	 */
	static String todayStartDate() {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		return formatDate(now);
	}
	
	/**
	 * Negative values go back in time: -7 gives the same time seven days ago.
	 */
	private static String daysAgoString(Integer daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, daysAgo);
		return formatDate(c);
	}

	private static String formatDate(Calendar date) {
		return DATE_FORMAT.format(date.getTime());
	}

	public final void setUseMiles(boolean useMiles) {
		this.useMiles = useMiles;
	}

	/**
	 * The three maps are checked separately, so a marker found in more than one would open its
	 * details more than once.
	 */
	@Override
	public final void onInfoWindowClick(Marker marker) {
		if (eymhfMarkers.containsKey(marker)) {
			AppUtils.openQuakeDetails(getActivity(), (Earthquake) eymhfMarkers.get(marker));
		}
		if (mostSigMarkers.containsKey(marker)) {
			AppUtils.openQuakeDetails(getActivity(), (Earthquake) mostSigMarkers.get(marker));
		}
		if (mapMarkers.containsKey(marker)) {
			AppUtils.openQuakeDetails(getActivity(), (Earthquake) mapMarkers.get(marker));
		}
	}

}
