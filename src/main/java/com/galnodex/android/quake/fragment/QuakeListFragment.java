/*
 * Shows a list of earthquakes passed in through newInstance, and opens a popup of five actions for
 * a quake when its row is tapped. The list travels as a serializable argument, is read back in
 * onCreate and handed to a QuakeListAdapter. Display settings and filters are held in fields by
 * the setters and reach the adapter only when updateAdapter runs. The host activity must implement
 * QuakeListListener, which onAttach checks. The action listeners reach back into the fragment
 * through its package-visible listener and updateView fields.
 */
package com.galnodex.android.quake.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.adapter.QuakeListAdapter;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.quickaction.QuickActionPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Fragment that shows a list of earthquakes
 */
public final class QuakeListFragment extends ListFragment {
	
	private ArrayList quakes;
	private QuakeListAdapter adapter;
	
	private LinearLayout mainLayout;
	private FooterView footerView;
	private View loadingView;
	private TextView noQuakesFilters;
	private View noQuakesView;
	private ProgressBar emptyProgressBar;
	private TextView emptyText;
	private Button emptyFilterButton;
	
	private boolean showDistanceFromCity;
	/**
	 * Boxed and true by default, so distances show, in miles, until a setter changes them;
	 * the city distance and region names start off.
	 */
	private Boolean useMiles = true;
	private Boolean showDistance = true;
	private boolean showRegionNames;
	private Set selectedFilters = new HashSet();
	
	/**
	 * Package-visible so MapActionListener can forward map requests; it is set in onAttach.
	 */
	QuakeListListener listener;
	/**
	 * Header row that offers an app update; CloseUpdateListener removes it from the list.
	 */
	View updateView;
	private ImageButton closeButton;
	private Button updateButton;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rethrows with a message naming the activity, so a host without the interface fails when
		// the fragment attaches rather than on the first map request.
		try {
			this.listener = (QuakeListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuakeListListener");
		}
	}
	
	/**
	 * Used to construct a new instance of this fragment with a list of quakes
	 */
	public static QuakeListFragment newInstance(ArrayList quakeList) {
		Bundle args = new Bundle();
		// Stored under the key that onCreate reads back; a fragment created without this method
		// has no such argument.
		args.putSerializable("quakes", quakeList);
		QuakeListFragment fragment = new QuakeListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		quakes = (ArrayList) this.getArguments().getSerializable("quakes");
		
		adapter = new QuakeListAdapter(getActivity(), quakes);
		
		setRetainInstance(false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_quake_list, null);
		
		loadingView = rootView.findViewById(R.id.loading);
		noQuakesView = rootView.findViewById(R.id.no_quakes);
		noQuakesFilters = (TextView) rootView.findViewById(R.id.no_quakes_filters);
		emptyProgressBar = (ProgressBar) rootView.findViewById(R.id.emptyProgress);
		emptyText = (TextView) rootView.findViewById(R.id.emptyText);
		emptyFilterButton = (Button) rootView.findViewById(R.id.emptyFilterButton);
		
		// Inflated without a parent so it can be added as a list header in onActivityCreated.
		updateView = inflater.inflate(R.layout.update_app, null);
		closeButton = (ImageButton) updateView.findViewById(R.id.close);
		updateButton = (Button) updateView.findViewById(R.id.button);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.main);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The header is added before setListAdapter because older ListView versions reject
		// addHeaderView once an adapter is set. The false flag makes the header row unselectable.
		getListView().addHeaderView(updateView, null, false);
		setListAdapter(adapter);
		// Updates the filters etc.
		updateAdapter();
		
		// Add the footer view
		if(footerView != null) {
			// The footer appears only if setFooterView ran before this point; setting it later
			// does not add it.
			mainLayout.addView(footerView);
		}
		
		closeButton.setOnClickListener(new CloseUpdateListener(this));
		updateButton.setOnClickListener(new UpdateAppListener(this));
		
		emptyFilterButton.setOnClickListener(new ChangeFiltersListener(this));
	}
	
	/**
	 * Call after new data has been set to update filter display
	 */
	public void updateAdapter() {
		// Copies the fields into the adapter. Setters called before the view exists are applied
		// here, but setter calls made later need another call to this method. Filters are pushed
		// only when the set is non-empty, so after clearSelectedFilters this call leaves the
		// adapter's filters as they were.
		if(adapter != null) {
			adapter.setShowDistanceFromCity(showDistanceFromCity);
			adapter.setShowDistance(showDistance);
			adapter.setUseMiles(useMiles);
			adapter.setShowRegionNames(showRegionNames);
			
			if(selectedFilters != null && !selectedFilters.isEmpty()) {
				adapter.setSelectedFilters(selectedFilters);
			}
		}
	}
	
	@Override
	public void onListItemClick(View view, int position) {
		Earthquake quake = (Earthquake) adapter.getItem(position);
		// A null item ends the click without showing a popup.
		if(quake == null) {
			return;
		}
		
		// Set up location for popup
		int[] location = new int[2];
		// Builds the anchor rectangle in window coordinates. A row at x 0 and y 300 that is 720
		// wide and 96 high gives Rect(0, 300, 720, 396).
		view.getLocationInWindow(location);
		Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		
		// Instantiate the popup
		QuickActionPopup quickAction = new QuickActionPopup(getActivity(), view, rect);
		
		// Add action
		quickAction.addItem(getResources().getDrawable(R.drawable.ic_quickaction_map), "Map it", new MapActionListener(this, quickAction, quake));
		quickAction.addItem(getResources().getDrawable(R.drawable.ic_quickaction_info), "Details", new DetailsActionListener(this, quake, quickAction));
		quickAction.addItem(getResources().getDrawable(R.drawable.ic_quickaction_share2), "Share", new ShareActionListener(this, quake, quickAction));
		quickAction.addItem(getResources().getDrawable(R.drawable.ic_quickaction_usgs3), "USGS", new UsgsActionListener(this, quake, quickAction));
		quickAction.addItem(getResources().getDrawable(R.drawable.ic_quickaction_feel_it3), "Feel it?", new FeelItActionListener(this, quake, quickAction));
		
		// Compares the row's right edge with the popup width in pixels. With a right edge of 720
		// and a width of 400, the popup is centred using an offset of 200; otherwise the default
		// placement is used.
		if(location[0] + view.getWidth() > getResources().getDimension(R.dimen.quick_actions_width)) {
			// Center on item instead
			quickAction.showAtCenter((int)(getResources().getDimension(R.dimen.quick_actions_width)/2));
		} else {
			quickAction.show();
		}
	}
	
	public QuakeListAdapter getAdapter() {
		return adapter;
	}
	
	public void hideProgress() {
		// Null-checked, so it may be called before onCreateView, unlike showNoQuakesMessage and
		// showEmptyState.
		if(emptyProgressBar != null) {
			emptyProgressBar.setVisibility(View.GONE);
		}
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
	
	public void setFooterView(FooterView footerView) {
		this.footerView = footerView;
	}
	
	public ArrayList getQuakes() {
		return quakes;
	}
	
	public void clearSelectedFilters() {
		selectedFilters.clear();
	}
	
	public void addFilters(String filterableProperty) {
		// Null or blank input adds nothing. Otherwise each comma-separated piece is added
		// untrimmed, so "a, b" yields "a" and " b", and repeated pieces collapse in the set.
		if(filterableProperty != null && filterableProperty.trim().length() > 0) {
			for(String filter : filterableProperty.split(",")) {
				selectedFilters.add(filter);
			}
		}
	}
	
	public Set getSelectedFilters() {
		// Returns the live set, so changes a caller makes affect what the next updateAdapter call
		// pushes.
		return selectedFilters;
	}
	
	public void showNoQuakesMessage(String filters) {
		// Needs the views found in onCreateView, and swaps the loading view for the no-quakes
		// message.
		loadingView.setVisibility(View.GONE);
		noQuakesView.setVisibility(View.VISIBLE);
		noQuakesFilters.setText(filters);
	}
	
	public void showEmptyState() {
		noQuakesView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		emptyText.setText("No Earthquake Data");
	}
	
}
