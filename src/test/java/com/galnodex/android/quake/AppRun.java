package com.galnodex.android.quake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import quakeserver.StubServer;

/** Test support: one server stand-in for the JVM, and waiting on the app's background work. */
public final class AppRun {
    private static StubServer server;

    private AppRun() {
    }

    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        return server;
    }

    /** Stops the server stand-in, so downloads fail until the next server() call. */
    public static void stopServer() throws Exception {
        server();
        server.stop();
        server = null;
    }

    /** Idles the main looper until done holds; background tasks run on real threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** Starts the main screen as the launcher does and waits for its first download. */
    public static EarthquakeAlert launch(Intent intent) throws Exception {
        server();
        EarthquakeAlert activity = Robolectric.buildActivity(EarthquakeAlert.class, intent).setup().get();
        waitFor(() -> !activity.loading && activity.lastDownloadedTime != 0);
        return activity;
    }
}
