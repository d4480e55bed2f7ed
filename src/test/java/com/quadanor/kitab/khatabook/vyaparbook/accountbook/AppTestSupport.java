package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * A user document in UserRegistration as MainActivity.addData builds one (userId = its new id), and the
     * prefs LoginActivity stores when that user logs in. Returns the user's id.
     */
    public static String loginUser(String name, String email, String phone, String password) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", "");
        user.put("userName", name);
        user.put("userEmail", email);
        user.put("userPhone", phone);
        user.put("userProfile", "");
        user.put("useractive", "true");
        user.put("userpassword", password);
        user.put("usercredit", "0");
        user.put("userdebit", "0");
        Task<DocumentReference> added = MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable")
                .collection("UserRegistration").add(user);
        idleUntil(added::isComplete);
        String id = added.getResult().getId();
        Map<String, Object> userId = new HashMap<>();
        userId.put("userId", id);
        Task<Void> updated = added.getResult().update(userId);
        idleUntil(updated::isComplete);
        DataProccessor.setStr("ID", id);
        DataProccessor.setStr("username", name);
        DataProccessor.setStr("email", email);
        DataProccessor.setStr("number", phone);
        DataProccessor.setStr("password", password);
        DataProccessor.setStr("Credit", "0");
        DataProccessor.setStr("Debit", "0");
        DataProccessor.setStr("profile", "");
        DataProccessor.setBool("LoginSuccesfull", true);
        return id;
    }
}
