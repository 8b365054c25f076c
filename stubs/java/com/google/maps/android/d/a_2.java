// Stand-in for the clustering library's point quad tree over the unit square; a full node splits in four.
package com.google.maps.android.d;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class a_2 {
    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;
    private final com.google.maps.android.b.a_2 bounds;
    private final int depth;
    private List<b> items = new ArrayList<b>();
    private a_2[] children;

    public a_2() {
        this(new com.google.maps.android.b.a_2(0, 1, 0, 1), 0);
    }

    private a_2(com.google.maps.android.b.a_2 bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /** Adds an item; one whose point lies outside the unit square is dropped. */
    public void a(b item) {
        if (bounds.contains(item.d())) {
            insert(item);
        }
    }

    private void insert(b item) {
        if (children != null) {
            com.google.maps.android.b.b point = item.d();
            double midX = (bounds.minX + bounds.maxX) / 2;
            double midY = (bounds.minY + bounds.maxY) / 2;
            children[(point.a < midX ? 0 : 1) + (point.b < midY ? 0 : 2)].insert(item);
            return;
        }
        items.add(item);
        if (items.size() > MAX_ITEMS && depth < MAX_DEPTH) {
            split();
        }
    }

    private void split() {
        double midX = (bounds.minX + bounds.maxX) / 2;
        double midY = (bounds.minY + bounds.maxY) / 2;
        children = new a_2[] {
                new a_2(new com.google.maps.android.b.a_2(bounds.minX, midX, bounds.minY, midY), depth + 1),
                new a_2(new com.google.maps.android.b.a_2(midX, bounds.maxX, bounds.minY, midY), depth + 1),
                new a_2(new com.google.maps.android.b.a_2(bounds.minX, midX, midY, bounds.maxY), depth + 1),
                new a_2(new com.google.maps.android.b.a_2(midX, bounds.maxX, midY, bounds.maxY), depth + 1) };
        List<b> held = items;
        items = null;
        for (b item : held) {
            insert(item);
        }
    }

    public void a() {
        children = null;
        items = new ArrayList<b>();
    }

    /** The items whose points lie inside the range. */
    public Collection a(com.google.maps.android.b.a_2 range) {
        List<b> results = new ArrayList<b>();
        search(range, results);
        return results;
    }

    private void search(com.google.maps.android.b.a_2 range, List<b> results) {
        if (!bounds.intersects(range)) {
            return;
        }
        if (children != null) {
            for (a_2 child : children) {
                child.search(range, results);
            }
            return;
        }
        for (b item : items) {
            if (range.contains(item.d())) {
                results.add(item);
            }
        }
    }
}
