// Stand-in for the clustering library's static cluster: a fixed position and the items added to it.
package com.google.maps.android.a.a;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.a.b_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class f implements com.google.maps.android.a.a_2 {
    private final LatLng center;
    private final List<b_2> items = new ArrayList<b_2>();

    public f(LatLng center) {
        this.center = center;
    }

    public void a(b_2 item) {
        items.add(item);
    }

    public void b(b_2 item) {
        items.remove(item);
    }

    @Override
    public LatLng a() {
        return center;
    }

    @Override
    public Collection b() {
        return items;
    }

    @Override
    public int c() {
        return items.size();
    }
}
