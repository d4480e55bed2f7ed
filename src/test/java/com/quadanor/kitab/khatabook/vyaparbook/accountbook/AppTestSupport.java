package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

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

    /** Stores an active user document and the prefs LoginActivity sets on success; returns the user id. */
    public static String loginUser(String name, String email, String phone, String password, String credit, String debit) {
        Map<String, Object> user = new HashMap<>();
        user.put("userName", name);
        user.put("userEmail", email);
        user.put("userPhone", phone);
        user.put("userProfile", "");
        user.put("useractive", "true");
        user.put("userpassword", password);
        user.put("usercredit", credit);
        user.put("userdebit", debit);
        String id = addWithId(table("UserTable", "UserRegistration"), user, "userId");
        DataProccessor.setStr("ID", id);
        DataProccessor.setStr("username", name);
        DataProccessor.setStr("email", email);
        DataProccessor.setStr("number", phone);
        DataProccessor.setStr("password", password);
        DataProccessor.setStr("Credit", credit);
        DataProccessor.setStr("Debit", debit);
        DataProccessor.setStr("profile", "");
        DataProccessor.setBool("LoginSuccesfull", true);
        return id;
    }

    /** Stores an active customer of the user as AddCustomer does; returns its custId. */
    public static String addCustomerDoc(String userId, String name, String phone, String credit, String debit) {
        Map<String, Object> customer = new HashMap<>();
        customer.put("custName", name);
        customer.put("custPhone", phone);
        customer.put("custWp", phone);
        customer.put("custCredit", credit);
        customer.put("custDebit", debit);
        customer.put("custactive", "true");
        customer.put("userid", userId);
        return addWithId(table("CustomerTable", "CustomerRegistration"), customer, "custId");
    }

    /** Stores a transaction as ExpenseIncomeAmt does (amount signed, date "yyyy MM dd HH:mm:ss"); returns its TranId. */
    public static String addTransactionDoc(String userId, String custId, String custName, String phone, String desc,
            String amount, String date) {
        Map<String, Object> tran = new HashMap<>();
        tran.put("Trancustid", custId);
        tran.put("Trancustname", custName);
        tran.put("TranPhone", phone);
        tran.put("Trandesc", desc);
        tran.put("Tranamount", amount);
        tran.put("Trandate", date);
        tran.put("Tranusername", DataProccessor.getStr("username"));
        tran.put("userid", userId);
        return addWithId(table("TransactionTable", "TransactionRegistration"), tran, "TranId");
    }

    private static CollectionReference table(String table, String collection) {
        return FirebaseFirestore.getInstance().collection("Vyaparbook").document(table).collection(collection);
    }

    // Adds the document, then writes its new id into idField, as the app's add-then-update does.
    private static String addWithId(CollectionReference collection, Map<String, Object> fields, String idField) {
        Task<DocumentReference> added = collection.add(fields);
        idleUntil(added::isComplete);
        String id = added.getResult().getId();
        Map<String, Object> idMap = new HashMap<>();
        idMap.put(idField, id);
        collection.document(id).update(idMap);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }
}
