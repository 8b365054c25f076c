// Stand-in for the support library's fragment manager.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public final class FragmentManager {
    static final String KEY = "android:support:fragments";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final FragmentActivity host;
    private final Fragment parent;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final ArrayList<FragmentTransaction> pending = new ArrayList<FragmentTransaction>();
    private boolean busy;
    int state;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(fragments.get(i).tag)) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).id == id) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Runs the committed transactions that have not run yet. */
    public void executePendingTransactions() {
        // A nested call returns silently here; the support library throws IllegalStateException on
        // recursive entry.
        if (busy) {
            return;
        }
        busy = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        } finally {
            busy = false;
        }
    }

    /**
     * Runs at once unless busy, unlike the support library, where commit only schedules the
     * transaction on the main thread.
     */
    void commit(FragmentTransaction transaction) {
        pending.add(transaction);
        executePendingTransactions();
    }

    void add(Fragment f) {
        if (!fragments.contains(f)) {
            fragments.add(f);
        }
        f.manager = this;
        f.moveTo(state);
    }

    void remove(Fragment f) {
        fragments.remove(f);
        if (f.view != null && f.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) f.view.getParent()).removeView(f.view);
        }
        f.moveTo(Fragment.INITIALIZING);
    }

    void dispatch(int target) {
        state = target;
        boolean wasBusy = busy;
        busy = true;
        try {
            for (Fragment f : new ArrayList<Fragment>(fragments)) {
                f.moveTo(target);
            }
        } finally {
            busy = wasBusy;
        }
        executePendingTransactions();
    }

    ViewGroup container(int id) {
        if (id == 0 || id == View.NO_ID) {
            return null;
        }
        if (parent == null) {
            return (ViewGroup) host.findViewById(id);
        }
        return parent.view == null ? null : (ViewGroup) parent.view.findViewById(id);
    }

    /** Creates (or finds again after recreation) the fragment of a layout's fragment tag and returns its view. */
    View inflate(View container, Context context, AttributeSet attrs) {
        String name = attrs.getAttributeValue(ANDROID, "name");
        if (name == null) {
            name = attrs.getAttributeValue(null, "class");
        }
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        String tag = attrs.getAttributeValue(ANDROID, "tag");
        int containerId = container != null ? container.getId() : View.NO_ID;
        Fragment f = id != View.NO_ID ? findFragmentById(id) : null;
        if (f == null && tag != null) {
            f = findFragmentByTag(tag);
        }
        if (f == null) {
            f = Fragment.instantiate(name);
            // Without an id, a tag or a container id the fragment gets View.NO_ID here; the
            // support library throws IllegalArgumentException in that case.
            f.id = id != View.NO_ID ? id : containerId;
            f.containerId = containerId;
            f.tag = tag;
            fragments.add(f);
        }
        f.fromLayout = true;
        f.manager = this;
        f.moveTo(Fragment.CREATED);
        f.createView(container instanceof ViewGroup ? (ViewGroup) container : null);
        f.moveTo(state);
        if (id != View.NO_ID) {
            f.view.setId(id);
        }
        return f.view;
    }

    boolean createOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            if (hasMenu(f)) {
                f.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    boolean optionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            if (hasMenu(f) && f.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    /** A fragment offers its menu while it is created and its view (if any) is not hidden, e.g. on another page. */
    private static boolean hasMenu(Fragment f) {
        // Menu visibility comes from the view and its ancestors here; the support library checks
        // the fragment's hidden and menu-visible flags instead.
        if (!f.hasOptionsMenu || f.state < Fragment.CREATED) {
            return false;
        }
        for (View v = f.view; v != null; ) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        return true;
    }

    ArrayList<Bundle> save() {
        ArrayList<Bundle> out = new ArrayList<Bundle>();
        for (Fragment f : fragments) {
            out.add(f.save());
        }
        return out;
    }

    void restore(ArrayList<Bundle> saved) {
        for (Bundle b : saved) {
            Fragment f = Fragment.restore(b);
            f.manager = this;
            fragments.add(f);
        }
    }
}
