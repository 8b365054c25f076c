package com.galnodex.android.quake.fragment;

import com.galnodex.android.quake.model.Earthquake;

/**
 * The host activity of QuakeListFragment must implement this; onAttach enforces it.
 */
public interface QuakeListListener {
	
	/**
	 * Called when a user has called to display a Quake as a map
	 */
	void onQuakeMapRequested(Earthquake earthquake);
	
	/**
	 * Called when users no filters return
	 */
	void onFilterRequested();
	
}
