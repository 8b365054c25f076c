// Stand-in for the crash-reporting kit: reports go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
