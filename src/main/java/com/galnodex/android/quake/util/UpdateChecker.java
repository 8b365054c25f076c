/*
 * Starts a background check for a newer version against a fixed text file. One lazily created
 * UpdateChecker serves as the owner of each task.
 */
package com.galnodex.android.quake.util;

import android.content.Context;

public final class UpdateChecker {
	private static UpdateChecker instance = null;

	public static void checkForUpdate(Context ctx) {
		if (instance == null)
			instance = new UpdateChecker();

		new VersionCheckTask(instance, ctx)
				.execute(new String[] { "http://quakeapp.example/android/earthquakealert/version15.txt" });
	}
}
