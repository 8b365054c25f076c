/*
 * AsyncTask that compares a remote version number with the installed one. onPreExecute shows a
 * non-cancelable "Checking" dialog on the UI thread. doInBackground reads the number off the
 * network thread. onPostExecute dismisses the progress dialog and shows either an upgrade prompt
 * or an up-to-date notice.
 */
package com.galnodex.android.quake.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.artisanglobal.quakefeed.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

final class VersionCheckTask extends AsyncTask {
	final UpdateChecker owner;
	Context context;
	private boolean showDialogs;
	private AlertDialog progressDialog;

	public VersionCheckTask(UpdateChecker owner, Context ctx) {
		showDialogs = true;
		this.owner = owner;
		context = ctx;
	}

	@Override
	protected final void onPreExecute() {
		if (showDialogs) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Quake_AlertDialog);
			builder.setTitle("Checking");
			builder.setCancelable(false);
			progressDialog = builder.show();
		}
	}

	@Override
	protected final Object doInBackground(Object... urls) {
		return isNewerVersionAvailable((String[]) urls);
	}

	/**
	 * Only the first line is read and parsed as an integer. Remote "42" against installed 41 gives
	 * true. Any failure, such as a network error, a null line or text that is not a number, is
	 * swallowed and gives false, which the user then sees as "latest version".
	 */
	private Boolean isNewerVersionAvailable(String... urls) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(urls[0])
					.openStream()));
			String line = in.readLine();
			in.close();
			if (Integer.parseInt(line) > getInstalledVersionCode())
				return Boolean.valueOf(true);
		} catch (Exception e) {
		}
		return Boolean.valueOf(false);
	}

	/**
	 * If the package info cannot be found this returns 0, so any positive remote number counts as
	 * newer.
	 */
	private int getInstalledVersionCode() {
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * The result is the Boolean that doInBackground returned. The progress dialog is dismissed
	 * before the outcome dialog opens.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Boolean newVersion = (Boolean) result;

		if (showDialogs && progressDialog != null)
			progressDialog.dismiss();

		if (newVersion.booleanValue()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Quake_AlertDialog);
			builder.setTitle("New version available");
			builder.setIcon(R.drawable.ic_tango_update_big);
			builder.setPositiveButton("Upgrade!", new UpgradeClickListener(this));
			builder.setNeutralButton(android.R.string.cancel, new UpgradeDialogDismissListener(this));
			builder.show();
		} else if (showDialogs) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Quake_AlertDialog);
			builder.setTitle("You have latest version");
			builder.setIcon(R.drawable.ic_tango_check_big);
			builder.setPositiveButton(android.R.string.ok, new VersionDialogDismissListener(this));
			builder.show();
		}
	}
}
