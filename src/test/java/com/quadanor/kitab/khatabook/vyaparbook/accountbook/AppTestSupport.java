package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import settingsserver.SettingsServer;

/** Shared steps of the tests: the settings stand-in, and waiting for work done off the main thread. */
public final class AppTestSupport {

    private static HttpServer server;

    private AppTestSupport() {
    }

    /** URL of the settings stand-in (started once per test JVM) serving stubs/app_data.properties. */
    public static synchronized String settingsUrl() throws IOException {
        if (server == null) {
            server = SettingsServer.start(0, Paths.get("stubs/app_data.properties"));
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/read_app_data.php";
    }

    /** Runs the main looper until the condition holds, letting background threads (network, AsyncTask) work. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
