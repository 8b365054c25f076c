/*
 * Shows an alert dialog with a title, an icon and up to six HTML-formatted tips placed in fixed
 * rows of a shared layout. A null title falls back to a default text and a null icon falls back to
 * a bulb drawable. With no tips, every row stays hidden. The OK button gets an IntentClickListener
 * built from the activity only.
 */
package com.galnodex.android.quake.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TipsDialog
{
    public static void showTips(String title, Integer iconResId, Activity activity, String... tips)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, com.artisanglobal.quakefeed.R.style.Theme_Quake_AlertDialog);
        builder.setInverseBackgroundForced(true);
        // Inflated without a parent; the dialog hosts the view through setView.
        View view = activity.getLayoutInflater().inflate(com.artisanglobal.quakefeed.R.layout.whats_new_v2, null);
        if (title == null)
            title = "Tips & Help";
        ((TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.title)).setText(title);
        // iconResId is unboxed only when it is non-null.
        int icon = iconResId != null ? iconResId.intValue() : com.artisanglobal.quakefeed.R.drawable.ic_tango_bulb;
        ((ImageView)view.findViewById(com.artisanglobal.quakefeed.R.id.icon)).setImageResource(icon);
        builder.setView(view);
        // Every row starts hidden. Only rows that receive a tip are shown again.
        view.findViewById(com.artisanglobal.quakefeed.R.id.row1).setVisibility(View.GONE);
        view.findViewById(com.artisanglobal.quakefeed.R.id.row2).setVisibility(View.GONE);
        view.findViewById(com.artisanglobal.quakefeed.R.id.row3).setVisibility(View.GONE);
        view.findViewById(com.artisanglobal.quakefeed.R.id.row4).setVisibility(View.GONE);
        view.findViewById(com.artisanglobal.quakefeed.R.id.row5).setVisibility(View.GONE);
        view.findViewById(com.artisanglobal.quakefeed.R.id.row6).setVisibility(View.GONE);
        // Show one row per tip, up to six
        for (int j = 1; j <= tips.length; j++)
            switch (j)
            {
                // Tips after the sixth reach this branch and are dropped, though the loop still
                // runs over them.
                default:
                    break;
                case 1:
                    // Tip j goes to row j from array index j - 1, so three tips fill rows 1 to 3
                    // and rows 4 to 6 stay hidden.
                    TextView textView1 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text1);
                    // Html.fromHtml parses the tip as markup, so a literal < or & must be escaped
                    // to appear as text.
                    textView1.setText(Html.fromHtml(tips[(j - 1)]));
                    // Only the first row gets LinkMovementMethod, so only links in the first tip
                    // respond to taps.
                    textView1.setMovementMethod(LinkMovementMethod.getInstance());
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row1).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    TextView textView2 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text2);
                    textView2.setText(Html.fromHtml(tips[(j - 1)]));
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row2).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    TextView textView3 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text3);
                    textView3.setText(Html.fromHtml(tips[(j - 1)]));
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row3).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    TextView textView4 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text4);
                    textView4.setText(Html.fromHtml(tips[(j - 1)]));
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row4).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    TextView textView5 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text5);
                    textView5.setText(Html.fromHtml(tips[(j - 1)]));
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row5).setVisibility(View.VISIBLE);
                    break;
                case 6:
                    TextView textView6 = (TextView)view.findViewById(com.artisanglobal.quakefeed.R.id.text6);
                    textView6.setText(Html.fromHtml(tips[(j - 1)]));
                    view.findViewById(com.artisanglobal.quakefeed.R.id.row6).setVisibility(View.VISIBLE);
            }
        // The listener is given only the activity, with no intent.
        builder.setPositiveButton(android.R.string.ok, new IntentClickListener(activity));
        builder.show();
    }
}
