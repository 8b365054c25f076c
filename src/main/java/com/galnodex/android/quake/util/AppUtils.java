/*
 * Stateless static helpers shared by the app's screens. Some start activities through Intents:
 * quake details, the preferences screen suited to the API level, or a companion alert app with a
 * store screen as fallback. Others build display text from a quake or from filter choices, using
 * string resources and the shared NumberFormats. One tests whether a quake lies in the regions the
 * user selected. Nothing is cached between calls, so each call reads resources or the
 * PackageManager again.
 */
package com.galnodex.android.quake.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.DetailsActivity;
import com.galnodex.android.quake.GoToMarketActivity;
import com.galnodex.android.quake.model.Earthquake;
import com.galnodex.android.quake.preferences.PreferencesActivity;
import com.galnodex.android.quake.preferences.PreferencesActivityLegacy;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

public final class AppUtils {

	/**
	 * Reads this package's versionName from the PackageManager. A failed lookup is logged and
	 * rethrown as a RuntimeException, so the "1.0" starting value is replaced on every path that
	 * returns.
	 */
	public static String getAppVersionName(Context c) {
		String version = "1.0";
		try {
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(Constants.logTag, "Could not retrieve package info", e);
			throw new RuntimeException(e);
		}

		return version;
	}

	/**
	 * A null selection gives false. If the quake has tags, it matches when at least one tag is in
	 * the selection, e.g. selection {"3","7"} and tags {"7"} gives true. If the tags are null, it
	 * matches only when the selection contains the quake's event id itself.
	 */
	public static boolean matchesRegions(Earthquake quake, Set selectedRegions) {

		boolean valid = false;
		if (selectedRegions != null) {
			if (selectedRegions != null)
				if ((quake.getTags() != null)) {
					if (!Collections.disjoint(selectedRegions, quake.getTags())) {
						valid = true;
					}
				}
			if (selectedRegions != null && (quake.getTags() == null)) {
				if (selectedRegions.contains(quake.getEventId())) {
					valid = true;
				}
			}
		}
		return valid;
	}

	/**
	 * The quake goes in as the "quake" extra, so Earthquake must be Parcelable or Serializable for
	 * this putExtra call to compile.
	 */
	public static void openQuakeDetails(Context c, Earthquake quake) {
		Intent intent = new Intent(c, DetailsActivity.class);
		intent.putExtra("quake", quake);
		c.startActivity(intent);
	}

	public static void openPreferences(Context c) {
		// Honeycomb is API 11: that level and later get PreferencesActivity, and older devices get
		// the legacy screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			c.startActivity(new Intent(c, PreferencesActivity.class));
		} else {
			c.startActivity(new Intent(c, PreferencesActivityLegacy.class));
		}
	}

	/**
	 * Each lookup throws NameNotFoundException when its package is absent, and the empty catch
	 * leaves that flag false. The first package wins if both are installed, and with neither the
	 * store screen opens.
	 */
	public static void openAlerterApp(Context c) {
		boolean alerterInstalled = false;
		boolean projectLawnInstalled = false;

		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo("com.example.android.alerter.pro",
					0);
			if (pi != null)
				alerterInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(
					"com.example.android.apps.projectlawn", 0);
			if (pi != null)
				projectLawnInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (alerterInstalled)
			c.startActivity(buildLauncherIntent("com.example.android.alerter.pro/.FilterListActivity"));
		else if (projectLawnInstalled) {
			c.startActivity(buildLauncherIntent("com.example.android.apps.projectlawn/.FilterListActivity"));
		} else {
			c.startActivity(new Intent(c, GoToMarketActivity.class));
		}

	}

	/**
	 * The "package/.Class" form is expanded by unflattenFromString, and the leading dot is
	 * resolved against the package. The launcher category makes this match the app's home entry
	 * point.
	 */
	private static Intent buildLauncherIntent(String name) {
		// Provide support for Alerter:
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.setComponent(ComponentName.unflattenFromString(name));
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return launchIntent;
	}

	public static void showCenteredToast(Context c, String text) {
		Toast toast = Toast.makeText(c, text, Toast.LENGTH_LONG);
		// Halving the default offsets keeps a smaller nudge while the toast sits in the screen
		// centre.
		toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
		toast.show();
	}

	/**
	 * mag, dist and date are indices into three resource arrays, and an index outside an array
	 * throws ArrayIndexOutOfBoundsException. A distance value containing "1000", "2000" or "3000"
	 * is shown as "< N mi", and any other value is appended as it is. Example: fromFilterActivity
	 * true with a distance value containing "2000" gives "Filters: <mag label>, < 2000 mi, <date
	 * value>".
	 */
	public static String describeFilters(Context c, int mag, int dist, int date,
			boolean fromFilterActivity) {
		StringBuilder text = new StringBuilder(fromFilterActivity ? "Filters: " : "");

		text.append(c.getResources().getStringArray(R.array.filterMagArray)[mag]).append(", ");

		String[] distValues = c.getResources().getStringArray(R.array.filterDistanceValues);
		if (distValues[dist].contains("1000"))
			text.append("< 1000 mi").append(", ");
		else if (distValues[dist].contains("2000"))
			text.append("< 2000 mi").append(", ");
		else if (distValues[dist].contains("3000"))
			text.append("< 3000 mi").append(", ");
		else
			text.append(distValues[dist]).append(", ");

		String[] dateValues = c.getResources().getStringArray(R.array.filterDateValues);
		text.append(dateValues[date]);

		return text.toString();
	}

	/**
	 * With the distance kept and in miles, "12km NNW of Town" becomes "7mi NNW of Town" (12 × 0.6213712
	 * ≈ 7.46, shown as 7). The number before "km " must be a whole number. With both set, an empty
	 * string throws. A kept distance in kilometres stays as it is. Otherwise the distance prefix is
	 * removed, leaving "Town".
	 */
	public static String formatDistanceText(String original, boolean keepDistance, boolean useMiles) {
		if (keepDistance) {
			// If the text starts with a non-digit, or miles are off, the method falls through and
			// returns the text unchanged.
			if (useMiles && Character.isDigit(original.charAt(0))) {
				String[] tokens = original.split("km ");
				// Fewer or more than two parts, e.g. "km " missing or repeated, also leaves the
				// text unchanged.
				if (tokens.length == 2) {
					int km = Integer.parseInt(tokens[0]);
					String miles = NumberFormats.wholeNumber.format(km * .6213712f);
					return new StringBuilder(miles).append("mi ").append(tokens[1]).toString();
				}
			}
		} else {
			// drop the leading "<n>km <direction> of " part
			return original.replaceFirst("[0-9]*km [NSEW]* of ", "");
		}

		return original;
	}

	/**
	 * The quake stores its distance in miles, and kilometres are derived from it: 12.34 mi gives
	 * "12.3 mi away", or 12.34 × 1.609344 ≈ 19.86, shown as "19.9 km away".
	 */
	public static String formatDistanceAway(boolean useMiles, Earthquake event) {
		if (useMiles)
			return new StringBuilder(NumberFormats.oneDecimal.format(event.getDistanceMiles()))
					.append(" mi away").toString();

		return new StringBuilder(
				NumberFormats.oneDecimal.format(event.getDistanceMiles() * 1.609344f))
				.append(" km away").toString();
	}

	/**
	 * Recency 0 shows minutes ago and recency 1 shows a time of day. Any other recency shows a
	 * numeric date without year plus the time.
	 */
	public static String formatQuakeTime(Context c, Earthquake quake, boolean addPreposition) {
		String formattedTime;
		switch (quake.getRecency()) {
			case 0:
				// Integer division truncates, so 150000 ms elapsed gives 2 minutes. The int casts
				// pick the plural form and fill the count.
				long minsAgo = (new Date().getTime() - quake.getDate().getTime()) / DateUtils.MINUTE_IN_MILLIS;
				formattedTime = c.getResources().getQuantityString(R.plurals.abbrev_num_minutes_ago,
						(int) minsAgo, (int) minsAgo);
				break;

			case 1:
				// With the preposition, the today label comes before the formatted time. Without
				// it, only the time of day is shown.
				if (addPreposition) {
					String prepositionTime = c.getResources().getString(
							R.string.preposition_for_time,
							DateUtils.formatDateTime(c, quake.getDate().getTime(),
									DateUtils.FORMAT_SHOW_TIME));

					String today = c.getResources().getString(R.string.today);
					formattedTime = new StringBuilder(today).append(" ").append(prepositionTime)
							.toString();
				} else {
					formattedTime = DateUtils.formatDateTime(c, quake.getDate().getTime(),
							DateUtils.FORMAT_SHOW_TIME);
				}
				break;

			default:
				String shortDate = DateUtils.formatDateTime(c, quake.getDate().getTime(),
						DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_NO_YEAR);
				String prepositionTime = c.getResources().getString(
						R.string.preposition_for_time,
						DateUtils.formatDateTime(c, quake.getDate().getTime(),
								DateUtils.FORMAT_SHOW_TIME));
				formattedTime = new StringBuilder(shortDate).append(" ").append(prepositionTime)
						.toString();
				break;
		}
		return formattedTime;
	}

	/**
	 * The set shares one interpolator. The view fades from transparent to opaque over 800 ms while
	 * it slides up from one own height below its place over 600 ms, so the slide finishes before
	 * the fade does.
	 */
	public static AnimationSet createFadeInAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(600);
		set.addAnimation(animation);

		return set;
	}

}
