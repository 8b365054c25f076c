/*
 * Caches typefaces loaded from assets, keyed by asset name, under a lock on the shared table. A
 * failed load is logged and returns null without being cached, so the next call tries again.
 */
package com.galnodex.android.quake.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public final class TypefaceCache {
	private static final Hashtable cache = new Hashtable();

	public static Typeface loadTypeface(Context c, String typefaceName) {
		Typeface t = null;

		synchronized (cache) {
			if (!cache.containsKey(typefaceName)) {
				try {
					t = Typeface.createFromAsset(c.getAssets(), typefaceName);
					cache.put(typefaceName, t);
				} catch (Exception e) {
					Log.e("Typefaces", "Could not get typeface '" + typefaceName + "' because "
							+ e.getMessage());
					return null;
				}
			}
			t = (Typeface) cache.get(typefaceName);
		}

		return t;
	}
}
