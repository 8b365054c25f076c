// Stand-in for the support library's fragment transaction.
package android.support.v4.app;

import java.util.ArrayList;

public final class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final ArrayList<Boolean> adds = new ArrayList<Boolean>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment, its view going into the container with the given id. */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        fragment.id = containerId;
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragments.add(fragment);
        adds.add(Boolean.TRUE);
        return this;
    }

    /** Removes the fragment. */
    public FragmentTransaction remove(Fragment fragment) {
        fragments.add(fragment);
        adds.add(Boolean.FALSE);
        return this;
    }

    /** True when the transaction holds nothing to do. */
    public boolean isEmpty() {
        return fragments.isEmpty();
    }

    /** Commits; it runs at once unless the manager is busy, then when it is done (or on executePendingTransactions()). */
    public void commit() {
        manager.commit(this);
    }

    void run() {
        for (int i = 0; i < fragments.size(); i++) {
            if (adds.get(i)) {
                manager.add(fragments.get(i));
            } else {
                manager.remove(fragments.get(i));
            }
        }
    }
}
