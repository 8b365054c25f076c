package com.galnodex.android.quake.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The update banner's button: opens this app's store page.
 */
final class UpdateAppListener implements View.OnClickListener {
	
	final QuakeListFragment fragment;
	
	UpdateAppListener(QuakeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// getActivity() is read at click time, so the fragment must still be attached to an
		// activity when the button is pressed.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
	}
	
}
