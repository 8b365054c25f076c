/*
 * Opens an email chooser for user feedback, with a fixed recipient and a subject from resources.
 * The body leaves blank lines for the message, then lists the app version with an optional pro
 * marker, the device model, the OS release and the default locale. When no app can handle the send
 * intent, a short toast is shown instead.
 */
package com.galnodex.android.quake.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import java.util.Locale;

public final class FeedbackMailer
{
    public static void sendFeedback(Context context)
    {
        boolean isPro = false;
        try
        {
            // The lookup throws NameNotFoundException when the named package is absent, which
            // leaves isPro false.
            isPro = context.getPackageManager().getPackageInfo("com.example.android.alerter.pro", 0) != null;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // pro version not installed
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[] recipients = new String[1];
        recipients[0] = "feedback@mail.example";
        // The leading blank lines come before the separator, so the user types above the
        // diagnostic block.
        String body = "\n" + "\n" + "--------------------------------------" + "\n" + "version: " + AppUtils.getAppVersionName(context) + (isPro ? " pro" : "") + "\n" + "p: " + Build.MODEL + "\n" + "os: " + Build.VERSION.RELEASE + "\n" + "locale: " + Locale.getDefault() + "\n" + "\n";
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(com.artisanglobal.quakefeed.R.string.feedback_subject));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The email message MIME type makes the chooser offer mail handlers.
        intent.setType("message/rfc822");
        try
        {
            context.startActivity(Intent.createChooser(intent, context.getText(com.artisanglobal.quakefeed.R.string.feedback_subject)));
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(context, context.getText(com.artisanglobal.quakefeed.R.string.feedback_error), Toast.LENGTH_SHORT).show();
        }
    }
}
