// Stand-in for the analytics kit: events go to the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, "Content view " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "Custom event " + event);
    }
}
