// Stand-in for the support library's Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int RESUMED = 3;

    volatile FragmentActivity activity;
    FragmentManager manager;
    FragmentManager child;
    int state;
    int id;
    int containerId;
    String tag;
    boolean fromLayout;
    boolean hasOptionsMenu;
    Bundle arguments;
    Bundle savedState;
    View view;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final void setArguments(Bundle args) {
        arguments = args;
    }

    /**
     * With no activity, this throws NullPointerException, where the support library throws
     * IllegalStateException for a fragment that is not attached.
     */
    public final Resources getResources() {
        return activity.getResources();
    }

    public final void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    // Instances are never kept across recreation; they are saved and created again.
    public final void setRetainInstance(boolean retain) {
    }

    public final void setHasOptionsMenu(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    public final FragmentManager getChildFragmentManager() {
        if (child == null) {
            child = new FragmentManager(activity, this);
            child.state = state;
        }
        return child;
    }

    /**
     * The support library throws SuperNotCalledException when an override of a lifecycle callback
     * skips super; this stub does not check.
     */
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** Inflater whose fragment tags go into this fragment's child manager. */
    final LayoutInflater inflater() {
        LayoutInflater inflater = activity.getLayoutInflater().cloneInContext(activity);
        inflater.setFactory2(new FragmentTagFactory(getChildFragmentManager()));
        return inflater;
    }

    final void createView(ViewGroup container) {
        view = onCreateView(inflater(), container, savedState);
        viewCreated();
    }

    void viewCreated() {
    }

    final void moveTo(int target) {
        if (state < CREATED && target >= CREATED) {
            activity = manager.host;
            onAttach(activity);
            onCreate(savedState);
            state = CREATED;
            if (savedState != null && savedState.containsKey(FragmentManager.KEY)) {
                getChildFragmentManager().restore(savedState.getParcelableArrayList(FragmentManager.KEY));
            }
            dispatchChild(CREATED);
        }
        if (state < ACTIVITY_CREATED && target >= ACTIVITY_CREATED) {
            if (!fromLayout) {
                ViewGroup container = manager.container(containerId);
                createView(container);
                if (view != null && container != null) {
                    container.addView(view);
                }
            }
            onActivityCreated(savedState);
            savedState = null;
            state = ACTIVITY_CREATED;
            dispatchChild(ACTIVITY_CREATED);
        }
        // The support library calls onStart before onResume and onStop after onPause; this stub
        // has no started state and calls neither.
        if (state < RESUMED && target >= RESUMED) {
            onResume();
            state = RESUMED;
            dispatchChild(RESUMED);
        }
        if (state == RESUMED && target < RESUMED) {
            dispatchChild(ACTIVITY_CREATED);
            onPause();
            state = ACTIVITY_CREATED;
        }
        if (state > INITIALIZING && target == INITIALIZING) {
            dispatchChild(INITIALIZING);
            onDestroy();
            state = INITIALIZING;
            activity = null;
            view = null;
            child = null;
        }
    }

    private void dispatchChild(int target) {
        if (child != null) {
            child.dispatch(target);
        }
    }

    final Bundle save() {
        Bundle out = new Bundle();
        out.putString("class", getClass().getName());
        out.putInt("id", id);
        out.putInt("container", containerId);
        out.putString("tag", tag);
        out.putBoolean("layout", fromLayout);
        out.putBundle("arguments", arguments);
        Bundle saved = savedState;
        if (state > INITIALIZING) {
            saved = new Bundle();
            onSaveInstanceState(saved);
            if (child != null) {
                saved.putParcelableArrayList(FragmentManager.KEY, child.save());
            }
        }
        out.putBundle("state", saved);
        return out;
    }

    static Fragment instantiate(String name) {
        try {
            return (Fragment) Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + name, e);
        }
    }

    static Fragment restore(Bundle in) {
        Fragment f = instantiate(in.getString("class"));
        f.id = in.getInt("id");
        f.containerId = in.getInt("container");
        f.tag = in.getString("tag");
        f.fromLayout = in.getBoolean("layout");
        f.arguments = in.getBundle("arguments");
        f.savedState = in.getBundle("state");
        return f;
    }
}
