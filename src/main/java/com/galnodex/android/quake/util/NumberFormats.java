/*
 * Shared decimal formats: "0.#" turns 7.46 into "7.5", and "0" turns it into "7".
 */
package com.galnodex.android.quake.util;

import java.text.DecimalFormat;

public final class NumberFormats {
	public static final DecimalFormat oneDecimal = new DecimalFormat("0.#");
	public static final DecimalFormat wholeNumber = new DecimalFormat("0");
}
