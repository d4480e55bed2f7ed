package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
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

    /** Result of a task once the main looper has completed it. */
    public static <T> T await(com.google.android.gms.tasks.Task<T> task) {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** Stores in the prefs the remote settings MainActivity would have fetched (stubs/app_data.properties). */
    public static void storeRemoteSettings() throws IOException {
        java.util.Properties settings = new java.util.Properties();
        try (java.io.Reader in = java.nio.file.Files.newBufferedReader(Paths.get("stubs/app_data.properties"))) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            DataProccessor.setStr(key, settings.getProperty(key));
        }
    }

    /**
     * A logged-in user: the user document as MainActivity.addData writes it, the prefs LoginActivity sets on
     * success and the remote settings. Returns the user id.
     */
    public static String loginUser(String name, String credit, String debit) throws IOException {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", "");
        user.put("userName", name);
        user.put("userEmail", name.toLowerCase() + "@example.com");
        user.put("userPhone", "9876500000");
        user.put("userProfile", "");
        user.put("useractive", "true");
        user.put("userpassword", "secret7");
        user.put("usercredit", credit);
        user.put("userdebit", debit);
        CollectionReference users = FirebaseFirestore.getInstance().collection("Vyaparbook").document("UserTable")
                .collection("UserRegistration");
        String id = await(users.add(user)).getId();
        Map<String, Object> userId = new HashMap<>();
        userId.put("userId", id);
        await(users.document(id).update(userId));
        DataProccessor.setStr("ID", id);
        DataProccessor.setStr("username", name);
        DataProccessor.setStr("email", name.toLowerCase() + "@example.com");
        DataProccessor.setStr("number", "9876500000");
        DataProccessor.setStr("password", "secret7");
        DataProccessor.setStr("Credit", credit);
        DataProccessor.setStr("Debit", debit);
        DataProccessor.setStr("profile", "");
        DataProccessor.setBool("LoginSuccesfull", true);
        storeRemoteSettings();
        return id;
    }

    /** A customer document of the user as AddCustomer writes it (WhatsApp = phone). Returns its id. */
    public static String addCustomerDoc(String userId, String name, String phone, String credit, String debit,
            String active) {
        Map<String, Object> customer = new HashMap<>();
        customer.put("custId", "");
        customer.put("custName", name);
        customer.put("custPhone", phone);
        customer.put("custWp", phone);
        customer.put("custCredit", credit);
        customer.put("custDebit", debit);
        customer.put("custactive", active);
        customer.put("userid", userId);
        CollectionReference customers = customers();
        String id = await(customers.add(customer)).getId();
        Map<String, Object> custId = new HashMap<>();
        custId.put("custId", id);
        await(customers.document(id).update(custId));
        return id;
    }

    /** The customers collection of the store. */
    public static CollectionReference customers() {
        return FirebaseFirestore.getInstance().collection("Vyaparbook").document("CustomerTable")
                .collection("CustomerRegistration");
    }
}
