package com.galnodex.android.quake.fragment;

/**
 * Posts back into StatsFragment.displayStats for the fragment it holds.
 */
final class RefreshRunnable implements Runnable {
    final StatsFragment fragment;

    RefreshRunnable(StatsFragment statsFragment) {
        fragment = statsFragment;
    }

    @Override
    public final void run() {
        StatsFragment.displayStats(fragment);
    }
}
