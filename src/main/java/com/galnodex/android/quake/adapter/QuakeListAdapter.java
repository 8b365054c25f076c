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
	private Boolean showDistance = true;
	/** Miles rather than kilometres. */
	private Boolean useMiles = true;
	/** The offline region name instead of the feed's place. */
	private boolean showRegionNames;
	/** Keeps the distance from the nearest city in the place text. */
	private boolean showDistanceFromCity;
	private Set selectedFilters;
	
	public QuakeListAdapter(Activity activity, ArrayList quakes) {
		super(activity, 0, quakes);
		this.activity = activity;
	}
	
	public void setShowDistance(Boolean show) {
		this.showDistance = show;
	}
	
	public void setUseMiles(Boolean useMiles) {
		this.useMiles = useMiles;
	}
	
	public void setShowRegionNames(boolean show) {
		this.showRegionNames = show;
	}
	
	public void setShowDistanceFromCity(boolean show) {
		this.showDistanceFromCity = show;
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
		
		String place = showRegionNames ? PlaceNameLookup.getInstance(activity)
				.getPlaceName(quake.getLatLon().getLatitude(), quake.getLatLon().getLongitude()) : null;
		if (place == null) {
			place = AppUtils.formatDistanceText(quake.getNearPlace(), showDistanceFromCity, useMiles);
		}
		((TextView) row.findViewById(R.id.place)).setText(place);
		
		((TextView) row.findViewById(R.id.time)).setText(AppUtils.formatQuakeTime(activity, quake, false));
		
		// A distance of 0 means the location was not known when the feed was read.
		TextView distance = (TextView) row.findViewById(R.id.distance);
		if (showDistance && quake.getDistanceMiles() > 0) {
			distance.setText(AppUtils.formatDistanceAway(useMiles, quake));
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.GONE);
		}
		
		row.setBackgroundColor(AppUtils.matchesRegions(quake, selectedFilters) ? SELECTED_ROW_COLOR : Color.TRANSPARENT);
		return row;
	}
}
