/*
 * Holds the shared tag that the utility classes log under.
 */
package com.galnodex.android.quake.util;

public final class Constants {
	public static String logTag = "EA";
}
