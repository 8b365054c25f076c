/*
 * Click handler that passes a filter request to the host through the fragment's listener field,
 * which must be set before any click.
 */
package com.galnodex.android.quake.fragment;

import android.view.View;

final class ChangeFiltersListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	
	ChangeFiltersListener(QuakeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// The host activity opens the filter dialog.
		fragment.listener.onFilterRequested();
	}
	
}
