/*
 * Removes the update header from the fragment's list when its close button is tapped, so the list
 * view must already exist.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

final class CloseUpdateListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	
	CloseUpdateListener(QuakeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.getListView().removeHeaderView(fragment.updateView);
	}
	
}
