/*
 * Downloads the stats off the main thread through StatsFragment.downloadStats. The loading
 * indicator is shown 100 ms after the task starts and hidden 100 ms after it ends. A failure shows
 * a toast with the message fetchStats chose. Whatever the outcome, the stats are displayed if
 * hasStats reports any.
 */
package com.galnodex.android.quake.fragment;

import android.os.AsyncTask;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.galnodex.android.quake.util.AppUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class StatsFetchTask extends AsyncTask {
	/**
	 * This is set only when fetchStats catches an exception, and it is read only in that case.
	 */
	private String errorMessage;
	final StatsFragment fragment;

	private StatsFetchTask(StatsFragment fragment) {
		this.fragment = fragment;
	}

	StatsFetchTask(StatsFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	protected final void onPreExecute() {
		// onPreExecute runs on the main thread, so this Handler posts the show runnable to the
		// main looper.
		new Handler().postDelayed(new ShowProgressRunnable(this), 100);
	}

	@Override
	protected final Object doInBackground(Object... obj) {
		// Do fetch in background
		return fetchStats();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// fetchStats always returns a non-null Boolean, so unboxing here cannot meet null.
		boolean success = ((Boolean) obj).booleanValue();
		new Handler().postDelayed(new HideProgressRunnable(this), 100);
		if (!success)
			AppUtils.showCenteredToast(this.fragment.getActivity(), this.errorMessage);
		// This runs after a failure too, so any stats that were stored before the failure are
		// still displayed.
		if (StatsFragment.hasStats(this.fragment))
			StatsFragment.displayStats(this.fragment);
	}

	/**
	 * Every exception from downloadStats is caught here, so the task returns false with errorMessage
	 * set instead of failing.
	 */
	private Boolean fetchStats() {
		try {
			StatsFragment.downloadStats(this.fragment);
			return Boolean.valueOf(true);
		} catch (final Exception e) {
			// This general message is the starting value, replaced below by a more specific one.
			// SocketException and UnknownHostException are both IOExceptions, so they must be
			// tested before the IOException branch to keep their own messages.
			errorMessage = "Something went wrong fetching stats";
			// Catch and report any issues
			Crashlytics.logException(e);
			// Notify of any specific errors
			if (e instanceof SocketTimeoutException)
				this.errorMessage = "Fetching quake stats from the USGS took too long";
			else if (e instanceof SocketException)
				this.errorMessage = "Could not fetch stats from the USGS";
			else if (e instanceof UnknownHostException)
				this.errorMessage = "Could not fetch quakes from the USGS";
			else if (e instanceof IOException)
				this.errorMessage = "No Internet connection detected";
			else if (e instanceof InterruptedException)
				this.errorMessage = "Unable to fetch all the stats from USGS";
			else
				this.errorMessage = e.toString();
			// Returning false makes onPostExecute show errorMessage as a toast.
			return Boolean.valueOf(false);
		}
	}

}
