// Part of the maps stand-in: keeps the last position the map's location source reports.
package com.google.android.gms.maps;

import android.location.Location;

final class MyLocationKeeper implements LocationSource.OnLocationChangedListener {
    private final GoogleMap map;

    MyLocationKeeper(GoogleMap map) {
        this.map = map;
    }

    @Override
    public void onLocationChanged(Location location) {
        map.myLocation = location;
    }
}
