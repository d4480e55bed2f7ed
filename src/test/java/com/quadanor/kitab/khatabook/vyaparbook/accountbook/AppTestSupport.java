package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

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
     * A logged-in user: the user document in the Firestore stand-in, the prefs LoginActivity stores on
     * success and the settings MainActivity stores from the settings server. Returns the user's id.
     */
    public static String loginUser(String name, String credit, String debit) throws IOException {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/app_data.properties"))) {
            settings.load(in);
        }
        for (String key : settings.stringPropertyNames()) {
            DataProccessor.setStr(key, settings.getProperty(key));
        }
        Map<String, Object> user = new HashMap<>();
        user.put("userName", name);
        user.put("userEmail", name.toLowerCase() + "@example.com");
        user.put("userPhone", "9876543210");
        user.put("userProfile", "");
        user.put("useractive", "true");
        user.put("userpassword", "secret1");
        user.put("usercredit", credit);
        user.put("userdebit", debit);
        String id = addDoc("UserTable", "UserRegistration", "userId", user);
        DataProccessor.setStr("ID", id);
        DataProccessor.setStr("username", name);
        DataProccessor.setStr("email", name.toLowerCase() + "@example.com");
        DataProccessor.setStr("number", "9876543210");
        DataProccessor.setStr("password", "secret1");
        DataProccessor.setStr("Credit", credit);
        DataProccessor.setStr("Debit", debit);
        DataProccessor.setStr("profile", "");
        DataProccessor.setBool("LoginSuccesfull", true);
        return id;
    }

    /** A customer of the user (custactive "true" or "false"), stored as AddCustomer stores one. Returns custId. */
    public static String addCustomerDoc(String userId, String name, String phone, String credit, String debit,
            String active) {
        Map<String, Object> customer = new HashMap<>();
        customer.put("custName", name);
        customer.put("custPhone", phone);
        customer.put("custWp", phone);
        customer.put("custCredit", credit);
        customer.put("custDebit", debit);
        customer.put("custactive", active);
        customer.put("userid", userId);
        return addDoc("CustomerTable", "CustomerRegistration", "custId", customer);
    }

    /** A transaction as the app writes one: amount signed "-" (pay) or "+" (receive), date "yyyy MM dd HH:mm:ss". */
    public static String addTransactionDoc(String userId, String custId, String custName, String desc, String amount,
            String date) {
        Map<String, Object> tran = new HashMap<>();
        tran.put("Trancustid", custId);
        tran.put("Trancustname", custName);
        tran.put("TranPhone", "9000000000");
        tran.put("Trandesc", desc);
        tran.put("Tranamount", amount);
        tran.put("Trandate", date);
        tran.put("Tranusername", DataProccessor.getStr("username"));
        tran.put("userid", userId);
        return addDoc("TransactionTable", "TransactionRegistration", "TranId", tran);
    }

    /** Result of a task once the main looper has completed it. */
    public static <T> T await(Task<T> task) {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** The customers collection of the store. */
    public static CollectionReference customers() {
        return FirebaseFirestore.getInstance().collection("Vyaparbook").document("CustomerTable")
                .collection("CustomerRegistration");
    }

    // Adds a document under Vyaparbook/table/collection and writes its new id into idField, as the app does.
    private static String addDoc(String table, String collection, String idField, Map<String, Object> fields) {
        Task<DocumentReference> added = FirebaseFirestore.getInstance().collection("Vyaparbook").document(table)
                .collection(collection).add(fields);
        Map<String, Object> id = new HashMap<>();
        id.put(idField, await(added).getId());
        await(added.getResult().update(id));
        return added.getResult().getId();
    }
}
