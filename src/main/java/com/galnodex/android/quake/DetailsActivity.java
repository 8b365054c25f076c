/*
 * Reads the distance-unit preference and the quake extra, then starts DetailsLoadTask with the
 * quake's event id. The task fills the views through the static helpers.
 */
package com.galnodex.android.quake;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.artisanglobal.quakefeed.R;
import com.galnodex.android.quake.model.Earthquake;

/**
 * Details of the quake passed in the "quake" extra. The empty state shows until DetailsLoadTask
 * has downloaded them.
 */
public class DetailsActivity extends AppCompatActivity {
    boolean useMiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // Any saved value other than "Miles", including another unit's name, means kilometres.
        useMiles = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("prefDistanceUnit", "Miles").equals("Miles");
        // The caller must put an Earthquake in the "quake" extra. Without it, quake is null and
        // the next line throws.
        Earthquake quake = (Earthquake) getIntent().getSerializableExtra("quake");
        new DetailsLoadTask(this).execute(quake.getEventId());
    }

    /**
     * Static and taking the activity, so the load task can fill a view by its id.
     */
    static void setText(DetailsActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Shows "label value" with the label in bold; a null value hides the row.
     */
    static void setLabeledText(DetailsActivity activity, int id, String label, String value) {
        TextView view = (TextView) activity.findViewById(id);
        if (value == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // With label "Depth" and value "10 km", the text is "Depth 10 km" and only the first five
        // characters are bold.
        SpannableString text = new SpannableString(label + " " + value);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
