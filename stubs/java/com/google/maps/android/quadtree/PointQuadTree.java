// Stand-in for the clustering library's point quad tree over the unit square; a full node splits in four.
package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PointQuadTree {
    private static final int MAX_ITEMS = 50;
    private static final int MAX_DEPTH = 40;
    private final Bounds bounds;
    private final int depth;
    private List<Item> items = new ArrayList<Item>();
    private PointQuadTree[] children;

    /**
     * Fixed to the unit square, unlike the library, whose tree takes its bounds in the
     * constructor; there is also no remove.
     */
    public PointQuadTree() {
        this(new Bounds(0, 1, 0, 1), 0);
    }

    private PointQuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    /** Adds an item; one whose point lies outside the unit square is dropped. */
    public void add(Item item) {
        if (bounds.contains(item.getPoint())) {
            insert(item);
        }
    }

    private void insert(Item item) {
        if (children != null) {
            Point point = item.getPoint();
            double midX = (bounds.minX + bounds.maxX) / 2;
            double midY = (bounds.minY + bounds.maxY) / 2;
            children[(point.x < midX ? 0 : 1) + (point.y < midY ? 0 : 2)].insert(item);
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
        children = new PointQuadTree[] {
                new PointQuadTree(new Bounds(bounds.minX, midX, bounds.minY, midY), depth + 1),
                new PointQuadTree(new Bounds(midX, bounds.maxX, bounds.minY, midY), depth + 1),
                new PointQuadTree(new Bounds(bounds.minX, midX, midY, bounds.maxY), depth + 1),
                new PointQuadTree(new Bounds(midX, bounds.maxX, midY, bounds.maxY), depth + 1) };
        List<Item> held = items;
        items = null;
        for (Item item : held) {
            insert(item);
        }
    }

    public void clear() {
        children = null;
        items = new ArrayList<Item>();
    }

    /** The items whose points lie inside the range. */
    public Collection search(Bounds range) {
        List<Item> results = new ArrayList<Item>();
        search(range, results);
        return results;
    }

    private void search(Bounds range, List<Item> results) {
        if (!bounds.intersects(range)) {
            return;
        }
        if (children != null) {
            for (PointQuadTree child : children) {
                child.search(range, results);
            }
            return;
        }
        for (Item item : items) {
            if (range.contains(item.getPoint())) {
                results.add(item);
            }
        }
    }

    /** Anything with a point. */
    public interface Item {
        Point getPoint();
    }
}
