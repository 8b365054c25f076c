/*
 * Shows a list of quakes on a Google map, grouped by a ClusterManager that uses a custom renderer
 * and a distance-based algorithm. The map arrives asynchronously: onActivityCreated requests it,
 * and onMapReady wires the cluster manager, location source, map type, plate lines and saved
 * camera before drawing markers through updateMarkers. Until then map is null, and the menu
 * actions show an error toast instead of acting. Map type, clustering, plate display and camera
 * position persist in default SharedPreferences. Marker and cluster clicks record the selected
 * marker and quake, and info-window clicks open quake details.
 */
package com.galnodex.android.quake.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.artisanglobal.quakefeed.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.galnodex.android.quake.cluster.ClusterIconGenerator;
import com.galnodex.android.quake.cluster.DistanceClusterAlgorithm;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.LocationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class QuakeMapFragment extends Fragment implements GoogleMap.OnMapClickListener,
		GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, ClusterManager.OnClusterClickListener,
        ClusterManager.OnClusterInfoWindowClickListener, ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener {

	/**
	 * Null until onMapReady runs.
	 */
	GoogleMap map;
	ClusterManager clusterManager;
	private QuakeClusterManagerRenderer renderer;
	/**
	 * Set by marker clicks and selectQuake, and cleared by a plain map click.
	 */
	Marker selectedMarker;
	Earthquake selectedQuake;
	ClusterIconGenerator iconGenerator;
	/**
	 * Holds plate Polyline objects. showPlates(false) removes each one from the map and drops the
	 * list.
	 */
	List polylines;
	private AsyncTask polylineTask;
    /**
     * Non-null only while the map has the custom location source activated. onResume pushes the
     * saved location through it.
     */
    protected LocationSource.OnLocationChangedListener locationListener;

    private ArrayList quakes;
    boolean showRegionNames;
    boolean useMiles;
	/**
	 * Starts at 2 and is replaced by the camera zoom at the end of onMapReady.
	 */
	float zoom = 2;

	/**
	 * The quakes travel as a serializable argument. onCreate reads them back and assumes the
	 * arguments exist, so the fragment must be built through this factory.
	 */
	public static QuakeMapFragment newInstance(ArrayList quakes) {
        Bundle args = new Bundle();
        args.putSerializable("quakes", quakes);
        QuakeMapFragment fragment = new QuakeMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        quakes = (ArrayList) getArguments().getSerializable("quakes");
        
        // For updating menu
        setHasOptionsMenu(true);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quake_map, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iconGenerator = new ClusterIconGenerator(getActivity());
        // getMapAsync calls onMapReady on this fragment once the child map fragment is ready.
        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(
                    R.id.map)).getMapAsync(this);
        }
    }
    
    @Override
    public final void onResume() {
		// Feeds the last saved location to the my-location layer, but only while that layer is
		// listening.
		if (locationListener != null) {
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
	        Location location = LocationProvider.getSavedLocation(prefs);
	        if (location != null) {
	        	locationListener.onLocationChanged(location);
	        }
		}
		
		super.onResume();
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        this.map = map;

        clusterManager = new ClusterManager(getActivity(), this.map);
        renderer = new QuakeClusterManagerRenderer(this);
        // The clustering preference is applied before the renderer is attached, so the first draw
        // already honours it.
        renderer.setClusterEnabled(isClusterEnabled());
        clusterManager.setRenderer(renderer);
        clusterManager.setAlgorithm(new DistanceClusterAlgorithm());
        clusterManager.setOnClusterItemInfoWindowClickListener(this);
        clusterManager.setOnClusterInfoWindowClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setOnClusterClickListener(this);
        // Camera, marker and info-window events go to the cluster manager, which reclusters on
        // camera moves and routes clicks to the cluster callbacks set above.
        this.map.setOnCameraChangeListener(clusterManager);
        this.map.setOnMarkerClickListener(clusterManager);
        this.map.setOnInfoWindowClickListener(clusterManager);
        
        this.map.setOnMyLocationButtonClickListener(this);
        this.map.setMyLocationEnabled(true);
        this.map.setOnMapClickListener(this);
        this.map.getUiSettings().setMapToolbarEnabled(false);
        // The my-location layer takes positions only from this source. It gets them when onResume
        // passes in the saved location.
        this.map.setLocationSource(new LocationSource() {
			@Override
			public void activate(
					com.google.android.gms.maps.LocationSource.OnLocationChangedListener listener) {
				locationListener = listener;
				
			}

			@Override
			public void deactivate() {
				locationListener = null;
			}
		});

        int mapType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("MAP_TYPE", GoogleMap.MAP_TYPE_NORMAL);
        setMapType(mapType);
        showPlates(isPlatesEnabled());
        
        // restore map camera position
        CameraPosition.Builder builder = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Minus one is the "never saved" value. Only zoom is checked, because a saved latitude or
        // longitude may itself be -1. With nothing saved, zoom is -1, so the camera centres on the
        // current location, or stays put if none is known.
        float zoom = prefs.getFloat("MAP_CAMERA_ZOOM", -1);
        float latitude = prefs.getFloat("MAP_CAMERA_LAT", -1);
        float longitude = prefs.getFloat("MAP_CAMERA_LON", -1);
        if (zoom > 0) {
        	builder = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(zoom);
        }
        if (builder != null) {
        	map.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        } else {
        	LatLng latLng = getCurrentLatLng();
    		if (latLng != null) {
    			map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    		}
        }

        // Taken after any camera move above, so it reflects the restored or centred view.
        this.zoom = map.getCameraPosition().zoom;
        updateMarkers();
    }

    static void changeMapType(QuakeMapFragment fragment, int mapType) {
        fragment.setMapType(mapType);
    }

	private void setMapType(int mapType) {
		if (map != null) {
			map.setMapType(mapType);
			// Icons are highlighted only for hybrid and satellite maps.
			iconGenerator.setHighlighted(mapType == GoogleMap.MAP_TYPE_HYBRID || mapType == GoogleMap.MAP_TYPE_SATELLITE);
			
			PreferenceManager.getDefaultSharedPreferences(getActivity())
			.edit()
			.putInt("MAP_TYPE", mapType)
			.commit();
		}
	}
	
	/**
	 * Turning plates on starts PolylineLoadTask and keeps the task so onDestroy can cancel it.
	 * Turning them off removes any drawn lines.
	 */
	private void showPlates(boolean show) {
		if (map != null) {
			if (show) {
				polylineTask = new PolylineLoadTask(this, (byte) 0).execute();
			} else {
				if (polylines != null) {
					for (Polyline polyline : (List<Polyline>) polylines) {
						polyline.remove();
					}
					polylines.clear();
					polylines = null;
				}
			}
		}
	}
    
    /**
     * Uses a strict comparison starting from 0, so ties keep the first quake seen, and the result
     * is null when the cluster is empty or no magnitude is above 0. For magnitudes 3.1, 4.5 and
     * 4.5, the first 4.5 is returned.
     */
    static Earthquake findLargestQuake(Cluster cluster) {
		// Get the largest magnitude quake strength in this cluster
		Earthquake largestQuake = null;
		double largestMag = 0;
		for (Earthquake quake : (Collection<Earthquake>) cluster.getItems()) {
			if (quake.getMagnitude() > largestMag) {
				largestMag = quake.getMagnitude();
				largestQuake = quake;
			}
		}
		return largestQuake;
	}

	@Override
	public final void onDestroy() {
		// Stores zoom, latitude and longitude for onMapReady to restore. Each value is committed
		// separately.
		if (map != null && map.getCameraPosition() != null) {
			// Save Map Camera Position
			CameraPosition position = map.getCameraPosition();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			prefs.edit().putFloat("MAP_CAMERA_ZOOM", position.zoom).commit();
			prefs.edit()
					.putFloat("MAP_CAMERA_LAT", (float) position.target.latitude)
					.commit();
			prefs.edit()
					.putFloat("MAP_CAMERA_LON", (float) position.target.longitude)
					.commit();
		}
		
		// Stops a plate load that is still running, so it does not finish after the fragment is
		// gone.
		if (polylineTask != null) {
			polylineTask.cancel(true);
		}
		
		super.onDestroy();
	}

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_menu, menu);
		// Check states come from preferences, so they match what onMapReady applied.
		menu.findItem(R.id.toggleCluster).setChecked(isClusterEnabled());
		menu.findItem(R.id.togglePlates).setChecked(isPlatesEnabled());

        super.onCreateOptionsMenu(menu, inflater);
    }
    
    private void showPlayServicesError() {
    	Toast.makeText(getActivity(), "Please update Google Play services to enable this feature", Toast.LENGTH_SHORT).show();
    }
   
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	boolean value;
    	
    	switch (item.getItemId()) {
	    	case R.id.toggleSatellite:
	    		if (map != null) {
		        	AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
	    			// The three choices are listed in this order. MapTypeClickListener handles the
	    			// one picked.
	    			dialog.setItems(new CharSequence[] {"Normal", "Satellite", "Terrain"}, new MapTypeClickListener(this));
	    			dialog.show();
	    		} else {
	    			showPlayServicesError();
	    		}
	    		value = true;
	    		break;
	    	case R.id.toggleCluster:
	    	    Analytics.logCustomEvent("Cluster quakes");
	    		if (map != null) {
	    			item.setChecked(!item.isChecked());
							
					// The new state is derived from the stored preference, not from the menu
					// item's check mark. The preference is written only when the renderer exists.
					boolean enabled = !isClusterEnabled();
					if (renderer != null) {
						renderer.setClusterEnabled(enabled);
			    		PreferenceManager.getDefaultSharedPreferences(getActivity())
			    		.edit()
			    		.putBoolean("MAP_ENABLE_CLUSTERING", enabled)
			    		.commit();

						updateMarkers();
					}
				} else {
					showPlayServicesError();
				}
				value = true;
				break;
	    	case R.id.togglePlates:
	    	    Analytics.logCustomEvent("Toggle plates");
	    		if (map != null) {
	    			item.setChecked(!item.isChecked());
	    			// The preference is saved before showPlates runs, so the menu and later map
	    			// setups agree.
	    			boolean enabled = !isPlatesEnabled();
	    			PreferenceManager.getDefaultSharedPreferences(getActivity())
			    		.edit()
			    		.putBoolean("MAP_ENABLE_PLATES", enabled)
			    		.commit();
	    			showPlates(enabled);
	    		} else {
	    			showPlayServicesError();
	    		}
	    		value = true;
	    		break;
	    	default:
	    		value = super.onOptionsItemSelected(item);
    	}

        return value;
    }
    
    public final void setShowRegionNames(boolean show) {
		showRegionNames = show;
	}
    
    public final void setUseMiles(boolean useMiles) {
    	this.useMiles = useMiles;
	}
    
    /**
     * Records the quake even when it has no marker. When a direct or cluster marker exists, it
     * hides the previous marker's info window and animates the camera to the new marker, then
     * hands off to MapCameraCallback.
     */
    public final void selectQuake(Earthquake quake) {
		selectedQuake = quake;
		Marker marker = findMarker(quake);
    	if (marker != null) {
			quake.getMagnitude();
			if (map != null) {
				if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
					selectedMarker.hideInfoWindow();
				}
				selectedMarker = marker;
				CameraUpdate update = CameraUpdateFactory.newLatLng(selectedMarker.getPosition());
				map.animateCamera(update, new MapCameraCallback(this));
			}
		}
	}

    static Marker findQuakeMarker(QuakeMapFragment fragment, Earthquake quake) {
        return fragment.findMarker(quake);
    }
    
    /**
     * Tries the quake's own marker first, then the marker of any cluster containing an equal
     * quake. It returns null when the map is not ready, the quake is null, or nothing drawn
     * matches.
     */
    private Marker findMarker(Earthquake quake) {
    	if (map != null && quake != null) {
			// Is this quake shown as a marker?
			Marker marker = renderer.getMarker(quake);
			if (marker != null) {
				return marker;
			} else {
				// is this quake part of a cluster?
				for (Cluster cluster : (Set<Cluster>) renderer.getClusters()) {
					for (Earthquake quake2 : (Collection<Earthquake>) cluster.getItems()) {
						if (quake.equals(quake2)) {
							// this is the cluster the quake belongs to
							marker = renderer.getMarker(cluster);
							if (marker != null) {
								return marker;
							}
						}
					}
				}
			}
		}
    	return null;
    }

	@Override
	public final void onMapClick(LatLng latLng) {
		selectedMarker = null;
		selectedQuake = null;
	}

	@Override
	public final boolean onClusterItemClick(ClusterItem item) {
		Earthquake quake = (Earthquake) item;
		selectedMarker = null;
		selectedQuake = null;
		Marker marker = renderer.getMarker(quake);
		if (marker != null) {
			selectedMarker = marker;
			selectedQuake = quake;
		}
		// Let default behavior happen
		return false;
	}

	@Override
	public final boolean onClusterClick(Cluster cluster) {
		selectedMarker = null;
		selectedQuake = null;
		Marker marker = renderer.getMarker(cluster);
		if (marker != null) {
			selectedMarker = marker;
			selectedQuake = findLargestQuake(cluster);
		}
		// Let default behavior happen
		return false;
	}

	@Override
	public final void onClusterItemInfoWindowClick(ClusterItem item) {
		openQuakeDetails((Earthquake) item);
	}

	@Override
	public final void onClusterInfoWindowClick(Cluster cluster) {
		openQuakeDetails(findLargestQuake(cluster));
	}

	/**
	 * Removes every cluster and single marker and all items, then adds the current quakes and
	 * reclusters. Calling setQuakes alone does not redraw.
	 */
	public final void updateMarkers() {
		if (map != null) {
			clusterManager.getClusterMarkerCollection().clear();
			clusterManager.getMarkerCollection().clear();
			clusterManager.clearItems();
			renderer.clearMarkers();
			clusterManager.addItems(quakes);
			clusterManager.cluster();
		}
	}

	private boolean isClusterEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("MAP_ENABLE_CLUSTERING", false);
	}
	
	private boolean isPlatesEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("MAP_ENABLE_PLATES", false);
	}

	/**
	 * Prefers the map's own my-location fix and falls back to the saved location. It returns null
	 * when the map is not ready or neither is known.
	 */
	private LatLng getCurrentLatLng() {
		LatLng latLng = null;
		if (map != null) {
			Location myLoc = map.getMyLocation();
			if (myLoc != null) {
				latLng = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
			} else {
				// backup
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
				Location location = LocationProvider.getSavedLocation(prefs);
	            if (location != null) {
	            	 latLng = new LatLng(location.getLatitude(), location.getLongitude());
	             }
			}
		}
		return latLng;
	}

	@Override
	public final boolean onMyLocationButtonClick() {
		LatLng latLng = getCurrentLatLng();
		if (latLng != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));
			return true;
		}
		return false;
	}
	
	private void openQuakeDetails(Earthquake quake) {
		AppUtils.openQuakeDetails(getActivity(), quake);
	}
	
	public static void noop() {
	}
	
	
	/**
	 * Only replaces the list. updateMarkers must run afterwards to show it.
	 */
	public final void setQuakes(ArrayList quakes) {
		this.quakes = quakes;
	}
	
	public final ArrayList getQuakes() {
		return quakes;
	}
	
}
