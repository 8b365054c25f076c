package com.galnodex.android.quake.fragment;

/**
 * NewsLoadTask uses this to show and hide loading progress for the news list.
 */
public interface ProgressListener {
	public void showLoading();

	public void hideLoading();
}
