/*
 * Reformats place-name text word by word. Two static sets are filled once in the static
 * initializer and only read afterwards. titleCase capitalizes every word except those in the skip
 * set, treating hyphen-joined parts as separate words. formatPlaceName keeps words as given and
 * capitalizes only those in the region set.
 */
package com.galnodex.android.quake.util;

import java.util.HashSet;
import java.util.Set;

public final class PlaceNameFormatter {
	/**
	 * Matching is exact and case-sensitive, so "of" is kept but "OF" becomes "Of".
	 */
	private static Set skipCapitalize = new HashSet();
	private static Set regionWords;

	static {

		skipCapitalize.add("of");
		skipCapitalize.add("the");

		skipCapitalize.add("NW");
		skipCapitalize.add("SW");
		skipCapitalize.add("NE");
		skipCapitalize.add("SE");

		skipCapitalize.add("NNW");
		skipCapitalize.add("SSW");
		skipCapitalize.add("ENE");
		skipCapitalize.add("WSE");

		skipCapitalize.add("WNW");
		skipCapitalize.add("NSW");
		skipCapitalize.add("SNE");
		skipCapitalize.add("ESE");

		skipCapitalize.add("ENW");
		skipCapitalize.add("WSW");
		skipCapitalize.add("NNE");
		skipCapitalize.add("SSE");

		skipCapitalize.add("SNW");
		skipCapitalize.add("ESW");
		skipCapitalize.add("WNE");
		skipCapitalize.add("NSE");

		skipCapitalize.add("U.S.");

		regionWords = new HashSet();
		regionWords.add("coast");
		regionWords.add("east");
		regionWords.add("west");
		regionWords.add("south");
		regionWords.add("north");
		regionWords.add("region");
		// The comma form is listed because splitting on whitespace leaves a comma attached to
		// "region" when it appears before the end of the text.
		regionWords.add("region,");

	}

	/**
	 * Each word is followed by a space, so the result ends with one. Example: "NEAR the
	 * COAST-line" becomes "Near the Coast-Line ". Empty input is returned unchanged.
	 */
	public static String titleCase(String input) {
		if (input.length() != 0) {
			StringBuilder titleCase = new StringBuilder();
			String[] split = input.split("\\s+");

			for (String word : split) {
				if (word.contains("-")) {
					String[] hyphenated = word.split("\\-");
					for (int i = 0; i < hyphenated.length; i++) {
						String h = hyphenated[i];
						if (i < hyphenated.length - 1)
							titleCase.append(capitalizeWord(h)).append("-");
						else
							titleCase.append(capitalizeWord(h)).append(" ");
					}
				} else
					titleCase.append(capitalizeWord(word)).append(" ");
			}
			return titleCase.toString();
		}
		return input;
	}

	/**
	 * A word outside the skip set gets its first letter upper-cased and the rest lower-cased, e.g.
	 * "nnw" becomes "Nnw" because the set holds only "NNW".
	 */
	public static String capitalizeWord(String s) {
		if (s.length() == 0 || skipCapitalize.contains(s))
			return s;
		else
			return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * Trims the text, upper-cases the first letter and drops one trailing comma, then capitalizes
	 * only the region words. Example: "northern california coast," becomes "Northern california
	 * Coast ", with a trailing space. Input that is empty after trimming is returned as "".
	 */
	public static String formatPlaceName(String inputPlace) {
		String place = inputPlace.trim();

		// ensure first letter is capitalized
		if (place.length() == 0)
			return place;
		if (Character.isLowerCase(place.charAt(0)))
			place = place.substring(0, 1).toUpperCase() + place.substring(1);

		// skip over the final comma if there is one
		if (place.endsWith(","))
			place = place.substring(0, place.length() - 1);

		// split up the words
		StringBuilder formatted = new StringBuilder();
		String[] split = place.split("\\s+");

		for (String word : split) {
			if (regionWords.contains(word))
				formatted.append(capitalizeWord(word)).append(" ");
			else
				formatted.append(word).append(" ");
		}

		return formatted.toString();
	}
}
