/*
 * Two callbacks an implementer provides to show and hide a loading indicator.
 */
package com.galnodex.android.quake.fragment;

public interface LoadingListener {
	public void showLoading();

	public void hideLoading();
}
