/*
 * Renders the quake map's markers for the fragment's cluster manager. Single quakes get an icon
 * sized by magnitude and current zoom, a location title and an "M<magnitude> - <time>" snippet.
 * Clusters take their icon, snippet and place from the quake returned by findLargestQuake and show
 * the cluster size in the title. Clustering happens only after setClusterEnabled(true), and then
 * only for groups of two or more. After each render pass, the renderer reopens the info window of
 * the selected quake if it was closed.
 */
package com.galnodex.android.quake.fragment;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.galnodex.android.quake.cluster.QuakeClusterRenderer;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.util.EarthquakeFormatter;

final class QuakeClusterManagerRenderer extends QuakeClusterRenderer {
	final QuakeMapFragment fragment;
	/**
	 * Starts false, so no group is clustered until setClusterEnabled(true) is called.
	 */
	private boolean clusterEnabled;

	@Override
	protected final void updateItemMarker(ClusterItem item, Marker marker) {
		final Earthquake quake = (Earthquake) item;
		// A reused marker gets a new icon for the current camera zoom, so its size follows zoom
		// changes.
		marker.setIcon(fragment.iconGenerator.getIcon(quake.getMagnitude(), fragment.map.getCameraPosition().zoom));
	}

	// Render the single earthquake markers
	@Override
	protected final void prepareItemMarker(ClusterItem item, MarkerOptions options) {
		final Earthquake quake = (Earthquake) item;
		final FragmentActivity activity = fragment.getActivity();
		// A fragment with no activity leaves the options untouched, because the formatters need a
		// context.
		if (activity != null) {
			// Both single and cluster markers write the zoom they were drawn at into
			// fragment.zoom.
			fragment.zoom = fragment.map.getCameraPosition().zoom;
			final StringBuilder snippetBuilder = new StringBuilder();
			// For a magnitude of 4.5 the snippet reads "M4.5 - " followed by the formatted time.
			snippetBuilder.append("M").append(quake.getMagnitude()).append(" - ").append(EarthquakeFormatter.formatTime(activity, quake));
			// The 0.5 anchors centre both the icon and its info window on the quake position.
			options.icon(fragment.iconGenerator.getIcon(quake.getMagnitude(), fragment.zoom)).anchor(0.5F, 0.5F)
					.infoWindowAnchor(0.5F, 0.5F)
					.title(EarthquakeFormatter.formatLocation(fragment.showRegionNames, fragment.useMiles, quake, activity))
					.snippet(snippetBuilder.toString());
		}
	}

	public QuakeClusterManagerRenderer(QuakeMapFragment fragment) {
		super(fragment.getActivity(), fragment.map, fragment.clusterManager);
		this.fragment = fragment;
		clusterEnabled = false;
	}

	@Override
	protected final void onMarkersRendered() {
		// Re-show the info window of the focused quake if it was hidden
		if (fragment.selectedMarker != null && !fragment.selectedMarker.isInfoWindowShown()) {
			final Marker foundMarker = QuakeMapFragment.findQuakeMarker(fragment, fragment.selectedQuake);
			if (foundMarker != null) {
				fragment.selectedMarker = foundMarker;
				fragment.selectedMarker.showInfoWindow();
			}
		}
	}

	// Render the cluster markers
	@Override
	protected final void prepareClusterMarker(Cluster cluster, MarkerOptions options) {
		final FragmentActivity activity = fragment.getActivity();
		if (activity != null) {
			fragment.zoom = fragment.map.getCameraPosition().zoom;
			// This quake supplies the magnitude, time and place for the whole cluster.
			final Earthquake quake = QuakeMapFragment.findLargestQuake(cluster);
			final StringBuilder snippetBuilder = new StringBuilder();
			snippetBuilder.append("Largest: M").append(quake.getMagnitude()).append(" - ").append(EarthquakeFormatter.formatTime(activity, quake));
			final BitmapDescriptor icon = this.fragment.iconGenerator.getIcon(quake.getMagnitude(), fragment.zoom,
					cluster.getSize());
			final int count = cluster.getSize();
			final StringBuilder titleBuilder = new StringBuilder();
			String place;
			// Drop the distance prefix from places like "10km N of ..."
			if (Character.isDigit(quake.getNearPlace().charAt(0))) {
				String[] places = quake.getNearPlace().split("of ");
				place = (places.length == 2 ? places[1] : quake.getNearPlace());
			} else {
				place = quake.getNearPlace();
			}

			// Use a shorter title for long place names
			if (place.length() > 20) {
				titleBuilder.append(count).append(" near ");
			} else {
				titleBuilder.append(count).append(" earthquakes near ");
			}
			titleBuilder.append(place);
			options.icon(icon).anchor(0.5F, 0.5F).infoWindowAnchor(0.5F, 0.5F).title(titleBuilder.toString()).snippet(snippetBuilder.toString());
		}
	}

	public final void setClusterEnabled(boolean enabled) {
		this.clusterEnabled = enabled;
	}

	// Check if a cluster is needed
	@Override
	protected final boolean shouldCluster(Cluster cluster) {
		if (clusterEnabled) {
			// A group of one is drawn as a single quake marker; two or more become a cluster.
			return cluster.getSize() <= 1 ? false : true;
		}
		return false;
	}
}
