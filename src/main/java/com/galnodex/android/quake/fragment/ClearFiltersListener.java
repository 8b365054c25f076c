package com.galnodex.android.quake.fragment;

import android.view.View;

final class ClearFiltersListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	
	ClearFiltersListener(QuakeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// Clearing filters is left entirely to the host activity.
		fragment.listener.onFilterRequested();
	}
	
}
