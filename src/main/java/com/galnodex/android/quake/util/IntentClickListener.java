/*
 * Handles a dialog button click by starting an activity for its intent field, and does nothing
 * when that field is null.
 */
package com.galnodex.android.quake.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class IntentClickListener
        implements DialogInterface.OnClickListener
{
    private final Activity activity;
    private final Intent intent = null;

    IntentClickListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.intent != null)
            this.activity.startActivity(this.intent);
    }
}
