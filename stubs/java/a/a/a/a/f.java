// Stand-in for the crash-reporting framework's entry point (obfuscated name f): sets up its kits.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

public final class f {
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("CrashReporting", "Set up " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
