// Part of the maps stand-in: hands a map to its ready callback on the main thread.
package com.google.android.gms.maps;

final class MapReadyRunnable implements Runnable {
    private final OnMapReadyCallback callback;
    private final GoogleMap map;

    MapReadyRunnable(OnMapReadyCallback callback, GoogleMap map) {
        this.callback = callback;
        this.map = map;
    }

    @Override
    public void run() {
        callback.onMapReady(map);
    }
}
