/*
 * Shows the app's preferences from an XML resource and handles clicks on a few keyed entries by
 * opening a dialog or another activity. The fixed-location checkbox starts a location picker for a
 * result. onActivityResult reads the returned coordinates back under the same request code and
 * updates the fixed-location summary. Every click is still passed on to the superclass after it is
 * handled here.
 */
package com.galnodex.android.quake.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.app.AlertDialog;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.ChangelogActivity;
import com.galnodex.android.quake.CreateCustomLocationActivity;
import com.galnodex.android.quake.GoToMarketActivity;
import com.galnodex.android.quake.util.Analytics;
import com.galnodex.android.quake.util.AppUtils;
import com.galnodex.android.quake.util.WhatsNewDialog;

public final class SettingsFragment extends PreferenceFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		Analytics.logScreenView("Preferences");
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// A preference without a key gives null here, which matches none of the branches below.
		String key = preference.getKey();
		
		// The feedback dialog offers email and FAQ actions. FeedbackDismissListener only closes the
		// dialog.
		if("prefFeedback".equals(key)) {
			// Feedback button clicked
			final AlertDialog.Builder feedbackDialogBuilder = new AlertDialog.Builder(getActivity());
			feedbackDialogBuilder.setMessage("Make sure you check the F.A.Q. before sending feedback!");
			feedbackDialogBuilder.setPositiveButton("Send email", new FeedbackClickListener(this));
			feedbackDialogBuilder.setNegativeButton("F.A.Q.", new FaqClickListener(this));
			feedbackDialogBuilder.setNeutralButton(android.R.string.cancel, new FeedbackDismissListener(this));
			feedbackDialogBuilder.show();
		} else if("prefRateApp".equals(key)) {
			final Intent marketIntent = new Intent(getActivity(), GoToMarketActivity.class);
			startActivity(marketIntent);
		} else if("prefWhatsNew".equals(key)) {
			WhatsNewDialog.showWhatsNew(getActivity());
		} else if("prefChangelog".equals(key)) {
			final Intent changelog = new Intent(getActivity(), ChangelogActivity.class);
			startActivity(changelog);
		} else if("prefNotifications".equals(key)) {
			AppUtils.openAlerterApp(getActivity());
		} else if("prefUseFixedLocation".equals(key)) {
			CheckBoxPreference checkBox = (CheckBoxPreference) preference;
			// The checkbox has already toggled when this runs, so the picker opens only when the
			// box is being turned on.
			if(checkBox.isChecked()) {
				Intent intent = new Intent(getActivity(), CreateCustomLocationActivity.class);
				// Request code 22 is the one matched in onActivityResult.
				startActivityForResult(intent, 22);
			}
		}
		// Called for every key, handled here or not, so the superclass still processes each click.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// Only results for request 22 that came back OK and carry the name "fixedLocation" are
		// used.
		if(request == 22 && result == Activity.RESULT_OK) {
			if("fixedLocation".equals(data.getStringExtra("name"))) {
				int lat = data.getIntExtra("lat", 0);
				int lon = data.getIntExtra("lon", 0);
				
				// A zero for either coordinate, which is also the default when the extra is
				// absent, leaves the summary unchanged. Lat 40 and lon -74 give "Current location:
				// 40, -74".
				if(lat != 0 && lon != 0) {
					SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
					sharedPrefs.edit().putString(lat + "," + lon, null);
					
					// Update fixed location preference summary
					findPreference("prefFixedLocation").setSummary("Current location: " + lat + ", " + lon);
				}
			}
		}
		super.onActivityResult(request, result, data);
	}
	
}
