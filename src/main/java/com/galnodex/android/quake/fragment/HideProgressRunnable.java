/*
 * Hides the stats loading indicator through statsListener; StatsFetchTask posts it when a fetch
 * finishes.
 */
package com.galnodex.android.quake.fragment;

final class HideProgressRunnable implements Runnable {
	final StatsFetchTask task;

	HideProgressRunnable(StatsFetchTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.statsListener.hideLoading();
	}
}
