package com.galnodex.android.quake.fragment;

/**
 * Posted when NewsLoadTask starts, and shows the news progress indicator.
 */
final class ShowNewsLoadingRunnable implements Runnable {
	final NewsLoadTask task;

	ShowNewsLoadingRunnable(NewsLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.listener.showLoading();
	}
}
