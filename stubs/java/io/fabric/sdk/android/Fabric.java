// Stand-in for the crash-reporting framework's entry point: sets up its kits.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "Set up " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
