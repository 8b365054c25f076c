// Stand-in for the maps library's line: one of its map's lines.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {
    private final Collection<Polyline> polylines;
    final PolylineOptions options;

    public Polyline(Collection<Polyline> polylines, PolylineOptions options) {
        this.polylines = polylines;
        this.options = options;
        polylines.add(this);
    }

    public void remove() {
        polylines.remove(this);
    }
}
