package com.galnodex.android.quake;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.util.AppUtils;

import java.util.Date;

/**
 * This dialog displays information about the app.
 *
 */
public final class AboutDialog {

    /**
     * Assigned in the constructor and never cleared, so it is non-null for any constructed dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    public AboutDialog(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setInverseBackgroundForced(true);

        // The resource text goes through String.format with no arguments, then Html.fromHtml turns
        // its markup into styled text.
        Spanned aboutHtml = Html.fromHtml(String.format(context.getString(R.string.about_text)));

        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated without a parent view; setView at the end of the constructor attaches it to the
        // dialog.
        final View aboutView = factory.inflate(R.layout.about, null);
        TextView about_content = (TextView) aboutView.findViewById(R.id.about_content);
        TextView copyright_content = (TextView) aboutView.findViewById(R.id.about_copyright);

        about_content.setText(aboutHtml);

        TextView border_wait_content = (TextView) aboutView.findViewById(R.id.border_wait_content);
        border_wait_content.setText(Html.fromHtml("<b>Border Wait</b> shows the wait times at the U.S. borders."));
        TextView draft_punk_content = (TextView) aboutView.findViewById(R.id.draft_punk_content);
        draft_punk_content.setText(Html.fromHtml("<b>Draft Punk</b> provides fantasy football rankings."));

        ImageButton border_wait_button = (ImageButton) aboutView.findViewById(R.id.border_wait_button);
        border_wait_button.setOnClickListener(new BorderWaitListener(this, context));
        ImageButton draft_punk_button = (ImageButton) aboutView.findViewById(R.id.draft_punk_button);
        draft_punk_button.setOnClickListener(new DraftPunkListener(this, context));

        copyright_content.setText(Html.fromHtml(String.format(context.getString(R.string.copyright_text), AppUtils.getAppVersionName(context), (new Date().getYear() + 1900))));

        dialogBuilder.setView(aboutView);
    }

    /**
     * Creates and shows a dialog from the builder's current setup.
     */
    public final void show() {
        if (dialogBuilder != null) {
            dialogBuilder.show();
        }
    }
}
