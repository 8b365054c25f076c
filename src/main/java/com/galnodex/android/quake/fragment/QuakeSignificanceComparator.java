/*
 * Orders quakes by falling significance: compare returns q2 minus q1, so 800 against 500 gives
 * -300 and the 800 quake sorts first.
 */
package com.galnodex.android.quake.fragment;

import com.galnodex.android.quake.model.Earthquake;

import java.util.Comparator;

final class QuakeSignificanceComparator implements Comparator {
	final StatsFragment fragment;

	QuakeSignificanceComparator(StatsFragment statsFragment) {
		this.fragment = statsFragment;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		Earthquake q1 = (Earthquake) obj;
		Earthquake q2 = (Earthquake) obj1;
		return q2.getSignificance().intValue() - q1.getSignificance().intValue();
	}
}
