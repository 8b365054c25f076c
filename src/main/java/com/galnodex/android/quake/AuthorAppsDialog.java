/*
 * Builds, in the constructor, a dialog from the author_apps layout. Its two buttons get click
 * listeners that hold this dialog and the context. show() then displays it through the stored
 * AlertDialog.Builder.
 */
package com.galnodex.android.quake;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.artisanglobal.quakefeed.R;

/** Dialog which displays information about the author's other apps */
public final class AuthorAppsDialog {

    private AlertDialog.Builder dialogBuilder;

    public AuthorAppsDialog(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setInverseBackgroundForced(true);

        LayoutInflater factory = LayoutInflater.from(context);
		// Inflated with no parent; setView below attaches it to the dialog.
		final View authorAppsView = factory.inflate(R.layout.author_apps, null);

		Button borderWaitButton =  (Button) authorAppsView.findViewById(R.id.border_wait_button);
		borderWaitButton.setOnClickListener(new BorderWaitAppListener(this, context));
		Button quakeAlertButton =  (Button) authorAppsView.findViewById(R.id.earthquake_alert_button);
		quakeAlertButton.setOnClickListener(new EarthquakeAlertAppListener(this, context));

        dialogBuilder.setView(authorAppsView);
    }

    public final void show() {
        if (dialogBuilder != null) {
            dialogBuilder.show();
        }
    }

}
