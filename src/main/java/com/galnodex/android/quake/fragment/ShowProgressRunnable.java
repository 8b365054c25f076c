package com.galnodex.android.quake.fragment;

/**
 * Posted 100 ms after StatsFetchTask starts, and shows the fragment's loading indicator.
 */
final class ShowProgressRunnable implements Runnable {
	final StatsFetchTask task;

	ShowProgressRunnable(StatsFetchTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.statsListener.showLoading();
	}
}
