package com.galnodex.android.quake.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.PlaceNameLookup;

import java.util.ArrayList;
import java.util.Set;

/**
 * One row per quake, over the very list it is given: clearing or filling the adapter changes that
 * list.
 */
public final class QuakeListAdapter extends ArrayAdapter {
	
	private static final int SELECTED_ROW_COLOR = 0x40FFA000;
	
	private final Activity activity;
	/** Shows how far away each quake is. */
	private Boolean filterByTime = true;
	/** Miles rather than kilometres. */
	private Boolean filterByDepth = true;
	/** The offline region name instead of the feed's place. */
	private boolean filterByRegion;
	/** Keeps the distance from the nearest city in the place text. */
	private boolean filterByMagnitude;
	private Set selectedFilters;
	
	public QuakeListAdapter(Activity activity, ArrayList quakes) {
		super(activity, 0, quakes);
		this.activity = activity;
	}
	
	public void setFilterByTime(Boolean filterBy) {
		this.filterByTime = filterBy;
	}
	
	public void setFilterByDepth(Boolean filterBy) {
		this.filterByDepth = filterBy;
	}
	
	public void setFilterByRegion(boolean filterBy) {
		this.filterByRegion = filterBy;
	}
	
	public void setFilterByMagnitude(boolean filterBy) {
		this.filterByMagnitude = filterBy;
	}
	
	/**
	 * Rows of quakes matching these (AppUtils.matchesRegions) are highlighted.
	 */
	public void setSelectedFilters(Set selectedFilters) {
		this.selectedFilters = selectedFilters;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.quake_list_row, parent, false);
		Earthquake quake = (Earthquake) getItem(position);
		
		((TextView) row.findViewById(R.id.magnitude)).setText(String.valueOf(quake.getMagnitude()));
		
		String place = filterByRegion ? PlaceNameLookup.getInstance(activity)
				.getPlaceName(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude()) : null;
		if (place == null) {
			place = AppUtils.formatDistanceText(quake.getNearPlace(), filterByMagnitude, filterByDepth);
		}
		((TextView) row.findViewById(R.id.place)).setText(place);
		
		((TextView) row.findViewById(R.id.time)).setText(AppUtils.formatQuakeTime(activity, quake, false));
		
		// A distance of 0 means the location was not known when the feed was read.
		TextView distance = (TextView) row.findViewById(R.id.distance);
		if (filterByTime && quake.getDistanceMiles() > 0) {
			distance.setText(AppUtils.formatDistanceAway(filterByDepth, quake));
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.GONE);
		}
		
		row.setBackgroundColor(AppUtils.matchesRegions(quake, selectedFilters) ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
		return row;
	}
}
