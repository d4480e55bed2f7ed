/*
 * Robolectric tests that drive the account screens end to end against the app's Firestore handle,
 * the offline book in Vyaaparmodel and the DataProccessor preferences. Each test builds
 * activities, types into their fields and taps buttons. It then checks the stored documents, the
 * preferences, the latest toast and the next screen started. The helpers at the bottom wrap these
 * steps: docs reads documents back and waits for the query, localRows counts what is left in the
 * offline book, and opened checks the next started activity.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.idleUntil;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ChangePassword;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ProfileUpdate;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.Registration;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** PIN at launch, legacy upload, sign up, log in, profile, password, delete / sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The toast is compared exactly, including the space before the final full stop.
     */
    private static final String NOT_REGISTERED = "Email id is not Registered with Account Book .";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so document counts asserted later are not mixed with another
        // test's data.
        FirebaseFirestore.resetStore();
        // MainActivity reads its settings from app_data_url, which here points at the address
        // AppTestSupport serves.
        DataProccessor.setStr("app_data_url", AppTestSupport.settingsUrl());
        // What MainActivity stores from the settings server, for screens opened without it.
        DataProccessor.setStr("AdType", "fb");
        DataProccessor.setStr("isInterstialShown", "true");
        DataProccessor.setStr("adMobFrequency", "3");
    }

    @Test
    public void pinUnlockAtLaunch() {
        // Turns the screen lock on with pin 1234, so MainActivity shows the keypad before moving
        // on.
        DataProccessor.setBool("screenlock", true);
        DataProccessor.setStr("pinpassword", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup keypad = main.findViewById(R.id.pin_lock_view);
        // A wrong pin of full length gets the toast and starts nothing. The right pin then needs
        // no delete first, because PinLockViewcus starts a new entry on the first digit after a
        // complete pin.
        enterPin(keypad, "9999");
        assertEquals("Pin not Match", ShadowToast.getTextOfLatestToast());
        assertNothingStarted(main);
        enterPin(keypad, "1234");
        opened(main, LoginActivity.class);
    }

    @Test
    public void legacyBookUploadedAtLaunch() {
        // Rows are inserted straight into the offline tables in column order. User 1 is the one
        // marked signed in below, and user 2 is a second local account.
        row("Usertable", 1, "Old Shop", "old@shop.in", "9876543210", "old1234", "500", "200");
        row("Usertable", 2, "Second Shop", "second@shop.in", "9876543211", "two1234", "0", "0");
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        // Transaction 1 points at customer 5, which is how its upload is linked to the customer's
        // new document id in Trancustid.
        row("Transactiontable", 1, "5", "9123456780", "rice", "500", "01/02/2020 10:00");
        DataProccessor.setStr("ID", "1"); // the offline book's signed-in user
        opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);

        DocumentSnapshot user = docs("UserTable", "userEmail", "old@shop.in").get(0);
        // The uploaded user's document id becomes both its userId field and the ID preference,
        // replacing the local id 1.
        assertEquals(user.getId(), user.get("userId"));
        assertEquals(user.getId(), DataProccessor.getStr("ID"));
        assertHashed("old1234", user.get("userpassword"));
        // Every local user is uploaded, not only the signed-in one.
        assertEquals(1, docs("UserTable", "userEmail", "second@shop.in").size());
        // userProfile holds a file URI, and that file must be non-empty, so an upload always
        // writes a profile picture.
        assertTrue(new File(Uri.parse((String) user.get("userProfile")).getPath()).length() > 0);
        assertEquals(1, docs("CustomerTable", "custName", "Ravi").size()); // once, not once per local user
        DocumentSnapshot ravi = docs("CustomerTable", "custName", "Ravi").get(0);
        assertEquals(ravi.getId(), ravi.get("custId"));
        // The customer is owned by the signed-in user's new document, not by local id 1.
        assertEquals(user.getId(), ravi.get("userid"));
        assertEquals(ravi.getId(), docs("TransactionTable", "Tranamount", "500").get(0).get("Trancustid"));
        // After a full upload, no offline users, customers or transactions remain.
        assertEquals(0, MyApplication.database.getalluser().size() + localRows());
    }

    @Test
    public void legacyCustomersWithoutTransactionsStillFinishLaunch() {
        row("Usertable", 1, "Old Shop", "old@shop.in", "9876543210", "old1234", "500", "200");
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        DataProccessor.setStr("ID", "1");
        // Customers with no transactions still let launch reach LoginActivity, and the uploaded
        // customer rows are removed from the book.
        opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        assertEquals(1, docs("CustomerTable", "custName", "Ravi").size());
        assertEquals(0, localRows());
    }

    @Test
    public void failedLegacyUploadStillFinishesLaunchAndKeepsTheBook() {
        // Makes each of the three uploads fail in turn. Every pass must still reach LoginActivity
        // with a toast starting with Failed, and keep both local rows: one customer and one
        // transaction.
        for (String failing : new String[]{"UserRegistration", "CustomerRegistration", "TransactionRegistration"}) {
            // Reset on every pass, so documents from the previous pass's partial upload are not
            // counted.
            FirebaseFirestore.resetStore();
            row("Usertable", 1, "Old Shop", "old@shop.in", "9876543210", "old1234", "500", "200");
            row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
            row("Transactiontable", 1, "5", "9123456780", "rice", "500", "01/02/2020 10:00");
            DataProccessor.setStr("ID", "1");
            // failOn makes add fail on the named collection, so the upload stops at that step.
            FirebaseFirestore.failOn("add", failing);
            opened(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
            assertEquals(2, localRows());
            // Empties the tables the next pass inserts into, so each pass starts from the same two
            // rows.
            MyApplication.database.deletetable("cust");
            MyApplication.database.deletetable("tran");
        }
    }

    @Test
    public void legacyBookTablesStayUsableAfterAnUpgrade() {
        // Runs the upgrade from version 1 to 2 on the live database. The legacy customer table
        // must still accept and return a row afterwards.
        MyApplication.database.onUpgrade(MyApplication.database.getWritableDatabase(), 1, 2);
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        assertEquals(1, localRows());
    }

    @Test
    public void signUpCreatesUserAndPrefillsLogin() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Sign up is reached from the login screen's button. Login is paused and stopped while
        // Registration runs, then restarted to check what it has filled in.
        login.get().findViewById(R.id.signup).performClick();
        Intent toRegistration = opened(login.get(), Registration.class);
        login.pause().stop();
        Registration registration = Robolectric.buildActivity(Registration.class, toRegistration).setup().get();
        register(registration, "Asha", "asha@shop.in", "9876543210", "asha123");
        // Registration finishes itself once the user document is written, so the test waits for
        // that before reading Firestore.
        idleUntil(registration::isFinishing);

        DocumentSnapshot user = docs("UserTable", "userEmail", "asha@shop.in").get(0);
        assertEquals(user.getId(), user.get("userId"));
        // A new account is stored active, with credit and debit both "0".
        assertEquals("Asha|9876543210|true|0|0", user.get("userName") + "|" + user.get("userPhone") + "|"
                + user.get("useractive") + "|" + user.get("usercredit") + "|" + user.get("userdebit"));
        assertHashed("asha123", user.get("userpassword"));
        assertTrue(new File(Uri.parse((String) user.get("userProfile")).getPath()).length() > 0);
        login.restart().start().resume();
        // the password is kept nowhere in plain text, so only the email is filled in
        assertEquals("asha@shop.in|", text(login.get(), R.id.input_username) + "|" + text(login.get(), R.id.input_password));
    }

    @Test
    public void registrationRefusesBadFieldsAndTakenEmail() {
        signUp("Asha", "asha@shop.in", "asha123");
        Registration r = Robolectric.buildActivity(Registration.class).setup().get();
        // Each attempt breaks one field and expects that field's error. For example, a 5-digit
        // phone gets entervalidnumber and the 5-character ben12 gets passlength.
        register(r, "", "ben@shop.in", "9876543210", "ben1234");
        assertError(r, R.id.input_layout_username, R.string.enterusername);
        register(r, "Ben", "ben-at-shop", "9876543210", "ben1234");
        assertError(r, R.id.input_layout_email, R.string.vldeml);
        register(r, "Ben", "ben@shop.in", "98765", "ben1234");
        assertError(r, R.id.input_layout_phone, R.string.entervalidnumber);
        register(r, "Ben", "ben@shop.in", "9876543210", "ben12");
        assertError(r, R.id.input_layout_password, R.string.passlength);
        register(r, "Ben", "asha@shop.in", "9876543210", "ben1234");
        awaitToast("Email id is already Registered with Account Book .");
        // The refused duplicate adds no second document.
        assertEquals(1, docs("UserTable", "userEmail", "asha@shop.in").size());
    }

    @Test
    public void logInFillsPrefsUploadsLeftoverBookAndOpensHome() {
        String id = signUp("Asha", "asha@shop.in", "asha123");
        // Leftover offline rows: one customer with a receipt of 500 and a payment of -200, which
        // are uploaded under whoever logs in.
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        row("Transactiontable", 1, "5", "9123456780", "rice", "500", "01/02/2020 10:00");
        row("Transactiontable", 2, "5", "9123456780", "oil", "-200", "02/02/2020 10:00");
        LoginActivity login = logIn("asha@shop.in", "asha123");
        opened(login, StartActivity.class);
        assertNothingStarted(login); // once, not once per uploaded transaction
        assertTrue(DataProccessor.getBool("LoginSuccesfull"));
        DocumentSnapshot user = docs("UserTable", "userId", id).get(0);
        // Each pair maps a preference key to the user-document field it must equal after login.
        // The password preference therefore holds the stored hash, not the typed text.
        String[][] prefs = {{"ID", "userId"}, {"username", "userName"}, {"email", "userEmail"}, {"number", "userPhone"},
                {"password", "userpassword"}, {"Credit", "usercredit"}, {"Debit", "userdebit"}, {"profile", "userProfile"}};
        for (String[] pref : prefs) {
            assertEquals(user.get(pref[1]), DataProccessor.getStr(pref[0]));
        }
        DocumentSnapshot ravi = docs("CustomerTable", "custName", "Ravi").get(0);
        assertEquals(id, ravi.get("userid"));
        // Both transactions are re-linked to the customer's new document id.
        assertEquals(2, docs("TransactionTable", "Trancustid", ravi.getId()).size());
        assertEquals(0, localRows());
    }

    @Test
    public void logInWithLeftoverCustomersOnlyOpensHome() {
        signUp("Asha", "asha@shop.in", "asha123");
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        // Customers with no transactions still let login open home, and the book is emptied.
        opened(logIn("asha@shop.in", "asha123"), StartActivity.class);
        assertEquals(0, localRows());
    }

    @Test
    public void logInWhoseBookUploadFailsStaysUsableAndKeepsTheBook() {
        signUp("Asha", "asha@shop.in", "asha123");
        row("Customertable", 5, "Ravi", "9123456780", "9123456780", "500", "0");
        row("Transactiontable", 1, "5", "9123456780", "rice", "500", "01/02/2020 10:00");
        // First the transaction upload fails, then on retry the customer upload fails. Each time
        // login stays on screen with its dialog closed, its button usable, and both local rows
        // kept.
        FirebaseFirestore.failOn("add", "TransactionRegistration");
        LoginActivity login = logIn("asha@shop.in", "asha123");
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("TransactionRegistration"));
        FirebaseFirestore.failOn("add", "CustomerRegistration");
        signIn(login, "asha@shop.in", "asha123");
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("CustomerRegistration"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.tv_signin).isClickable());
        assertNothingStarted(login);
        assertEquals(2, localRows());
    }

    @Test
    public void logInWithPlainStoredPasswordStoresItsHash() throws Exception {
        String id = AppTestSupport.loginUser("Old", "0", "0"); // an account stored before hashing: "secret1"
        // Makes sure no earlier successful login is recorded before this sign-in.
        DataProccessor.setBool("LoginSuccesfull", false);
        opened(logIn("old@example.com", "secret1"), StartActivity.class);
        // After a login with the plain stored password, the document holds its hash instead.
        assertHashed("secret1", docs("UserTable", "userId", id).get(0).get("userpassword"));
    }

    @Test
    public void logInRefusesWrongPasswordUnknownEmailAndBadFields() {
        signUp("Asha", "asha@shop.in", "asha123");
        // A wrong password and an unknown email each get a toast. Empty or short fields get an
        // error on the field itself.
        LoginActivity login = logIn("asha@shop.in", "wrong12");
        awaitToast("Invalid Password . Please try again...");
        signIn(login, "nobody@shop.in", "asha123");
        awaitToast(NOT_REGISTERED);
        signIn(login, "", "asha123");
        assertError(login, R.id.input_layout_username, R.string.enterusername);
        signIn(login, "asha@shop.in", "");
        assertError(login, R.id.input_layout_password, R.string.enterpass);
        // asha12 has six characters and gets passlength at login, while the seven-character
        // asha123 is accepted.
        signIn(login, "asha@shop.in", "asha12");
        assertError(login, R.id.input_layout_password, R.string.passlength);
        assertNothingStarted(login);
        assertFalse(DataProccessor.getBool("LoginSuccesfull"));
        // Proves that no refusal above left the sign-in button disabled.
        signIn(login, "asha@shop.in", "asha123"); // the button works again after each refusal
        opened(login, StartActivity.class);
    }

    @Test
    public void profileUpdateSavesNameEmailAndPhoto() throws Exception {
        signUp("Ben", "ben@shop.in", "ben1234");
        String id = loggedIn("Asha", "asha@shop.in", "asha123");
        Intent toProfile = fromSettings(R.id.changeprofile, ProfileUpdate.class);

        ProfileUpdate profile = Robolectric.buildActivity(ProfileUpdate.class, toProfile).setup().get();
        type(profile, R.id.input_email, "ben@shop.in");
        profile.findViewById(R.id.tv_signin).performClick();
        awaitToast("Email id Already used by other User.");
        assertEquals("asha@shop.in", docs("UserTable", "userId", id).get(0).get("userEmail"));
        // the screen is not stuck: its wait dialog is gone and the button works again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(profile.findViewById(R.id.tv_signin).isClickable());

        // Storage permissions are granted only before the photo pick, not for the refused email
        // change above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        type(profile, R.id.input_username, "Asha Stores");
        type(profile, R.id.input_email, "asha@stores.in");
        profile.findViewById(R.id.profile_image).performClick();
        // The gallery entry starts a picker, and the test answers it with a file of five known
        // bytes so the upload can be compared byte for byte.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        File photo = new File(profile.getCacheDir(), "picked.png");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        profile.findViewById(R.id.tv_signin).performClick();
        idleUntil(profile::isFinishing);

        DocumentSnapshot user = docs("UserTable", "userId", id).get(0);
        assertEquals("Asha Stores|asha@stores.in", user.get("userName") + "|" + user.get("userEmail"));
        // The uploaded profile file holds exactly the picked bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(Uri.parse((String) user.get("userProfile")).getPath()).toPath()));
        assertEquals("Asha Stores|asha@stores.in", DataProccessor.getStr("username") + "|" + DataProccessor.getStr("email"));
        assertEquals(user.get("userProfile"), DataProccessor.getStr("profile"));

        // a failed photo upload, then a failed email lookup: each closes the wait dialog and frees the button
        ProfileUpdate again = Robolectric.buildActivity(ProfileUpdate.class, toProfile).setup().get();
        again.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // gone.png is never written, so uploading it fails with its name in the message.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(again.getCacheDir(), "gone.png"))));
        // The first pass fails on the missing photo. failOn then makes the next get on
        // UserRegistration fail, so the second pass fails at the email lookup instead. Both must
        // close the dialog and free the button.
        for (String failing : new String[]{"gone.png", "UserRegistration"}) {
            again.findViewById(R.id.tv_signin).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed") && ShadowToast.getTextOfLatestToast().contains(failing));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(again.findViewById(R.id.tv_signin).isClickable());
            FirebaseFirestore.failOn("get", "UserRegistration");
        }
    }

    @Test
    public void changePasswordUpdatesAndSignsOut() {
        String id = loggedIn("Asha", "asha@shop.in", "asha123");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class,
                fromSettings(R.id.changepassword, ChangePassword.class)).setup().get();
        // A wrong old password and a new password equal to the old one each get a field error and
        // change nothing.
        changePassword(change, "wrong12", "new1234");
        assertError(change, R.id.input_layout_oldpassword, R.string.oldpassnotmth);
        changePassword(change, "asha123", "asha123");
        assertError(change, R.id.input_layout_newpassword, R.string.newandoldnotsame);
        DataProccessor.setStr("ID", "missing"); // no such user document: the update fails
        changePassword(change, "asha123", "new1234");
        // The failure message from Firestore is shown after "Failed". The user stays signed in and
        // the button works again.
        awaitToast("Failed NOT_FOUND: No document to update: " + docPath("UserTable") + "/missing");
        assertTrue(DataProccessor.getBool("LoginSuccesfull"));
        assertTrue(change.findViewById(R.id.tv_signin).isClickable());
        DataProccessor.setStr("ID", id);
        // Repeats the last attempt's passwords, this time with the real id.
        change.findViewById(R.id.tv_signin).performClick();
        // Success signs the user out and opens login in a new, cleared task.
        assertNewTask(opened(change, LoginActivity.class));
        assertHashed("new1234", docs("UserTable", "userId", id).get(0).get("userpassword"));
        assertFalse(DataProccessor.getBool("LoginSuccesfull"));
        // Only the new password logs in now.
        opened(logIn("asha@shop.in", "new1234"), StartActivity.class);
    }

    @Test
    public void signOutThenDeleteAccount() {
        String id = loggedIn("Asha", "asha@shop.in", "asha123");
        StartActivity home = settings();
        // Sign out opens login in a new task and keeps the email filled in, so signing back in
        // needs only the password.
        home.findViewById(R.id.tv_sign_out).performClick();
        Intent toLogin = assertNewTask(opened(home, LoginActivity.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertFalse(DataProccessor.getBool("LoginSuccesfull"));
        signIn(login, text(login, R.id.input_username), "asha123"); // the email is still filled in
        opened(login, StartActivity.class);

        StartActivity start = settings();
        DataProccessor.setStr("ID", "missing"); // no such user document: the update fails
        start.findViewById(R.id.deleteacct).performClick();
        // A failed delete shows "not deleted" and closes the wait dialog.
        awaitToast("not deleted");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        DataProccessor.setStr("ID", id);
        start.findViewById(R.id.deleteacct).performClick();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, assertNewTask(opened(start, LoginActivity.class))).setup().get();
        // Deleting only sets useractive to the string "false". The document itself stays.
        assertEquals("false", docs("UserTable", "userId", id).get(0).get("useractive"));
        assertFalse(DataProccessor.getBool("LoginSuccesfull"));
        // Both preferences end as empty strings, giving exactly "|".
        assertEquals("|", DataProccessor.getStr("ID") + "|" + DataProccessor.getStr("email"));
        signIn(again, "asha@shop.in", "asha123");
        // An inactive account is refused at login with the same toast as an email that was never
        // registered.
        awaitToast(NOT_REGISTERED);
        assertNothingStarted(again);
        assertTrue(again.findViewById(R.id.tv_signin).isClickable());
    }

    private static void enterPin(ViewGroup keypad, String pin) {
        // Idles first so the keypad has laid out its key views. Then, for each digit, taps the key
        // whose text equals it; the blank and delete keys never match.
        shadowOf(Looper.getMainLooper()).idle();
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                TextView key = (TextView) keypad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    /** A row of the offline book, written through Vyaaparmodel's own database. */
    private static void row(String table, Object... values) {
        // Builds the placeholders: for three values, new char[2] holds two NUL characters, each
        // replaced by ",?", so the SQL reads values (?,?,?). The values are bound to the
        // placeholders, not spliced into the text.
        String marks = new String(new char[values.length - 1]).replace("\0", ",?");
        MyApplication.database.getWritableDatabase().execSQL("insert into " + table + " values (?" + marks + ")", values);
    }

    private static int localRows() {
        // Counts offline customers and transactions only. Users are counted separately where a
        // test needs them.
        return MyApplication.database.getAllCustomerdata().size() + MyApplication.database.getAllTran().size();
    }

    /** Documents of a Vyaparbook table (UserTable, CustomerTable, TransactionTable) whose field equals value. */
    private static List<DocumentSnapshot> docs(String table, String field, Object value) {
        // Each table's documents live in a collection named like
        // Vyaparbook/UserTable/UserRegistration, with Table swapped for Registration.
        Task<QuerySnapshot> task = MyApplication.firestoreDB.collection("Vyaparbook").document(table)
                .collection(table.replace("Table", "Registration")).whereEqualTo(field, value).get();
        // Query results arrive asynchronously, so the looper is run until the task completes.
        idleUntil(task::isComplete);
        return task.getResult().getDocuments();
    }

    private static void register(Registration r, String name, String email, String phone, String password) {
        type(r, R.id.input_username, name);
        type(r, R.id.input_email, email);
        type(r, R.id.input_phone, phone);
        type(r, R.id.input_password, password);
        r.findViewById(R.id.tv_register).performClick();
    }

    private static String signUp(String name, String email, String password) {
        Registration r = Robolectric.buildActivity(Registration.class).setup().get();
        register(r, name, email, "9876543210", password);
        idleUntil(r::isFinishing);
        // Returns the new user's document id, which later tests look up through userId.
        return docs("UserTable", "userEmail", email).get(0).getId();
    }

    private static String loggedIn(String name, String email, String password) {
        String id = signUp(name, email, password);
        opened(logIn(email, password), StartActivity.class);
        return id;
    }

    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.input_username, email);
        type(login, R.id.input_password, password);
        View button = login.findViewById(R.id.tv_signin);
        // performClick fires the listener even on a non-clickable view, so this check is what
        // makes a disabled button fail the test.
        assertTrue("a tap reaches only a clickable button", button.isClickable());
        button.performClick();
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, email, password);
        return login;
    }

    private static StartActivity settings() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // navigations is a static field on StartActivity. Selecting the settings tab and then
        // idling lets the settings page appear.
        StartActivity.navigations.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /** Opens the settings' profile section, clicks the entry and returns the screen it starts. */
    private static Intent fromSettings(int entry, Class<?> screen) {
        StartActivity start = settings();
        // tv_down opens the profile section so that its entries can be clicked.
        start.findViewById(R.id.tv_down).performClick();
        start.findViewById(entry).performClick();
        return opened(start, screen);
    }

    private static void changePassword(ChangePassword change, String oldPassword, String newPassword) {
        type(change, R.id.input_oldpassword, oldPassword);
        type(change, R.id.input_newpassword, newPassword);
        change.findViewById(R.id.tv_signin).performClick();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertNothingStarted(Activity activity) {
        // Idles first, so any pending callback that would start a screen has already run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertError(Activity activity, int layout, int message) {
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(activity.getString(message), String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError()));
    }

    private static void assertHashed(String password, Object stored) {
        // The stored value must differ from the plain text, yet still pass
        // CommonObject.checkPassword.
        assertFalse(password.equals(stored));
        assertTrue(CommonObject.checkPassword(password, stored));
    }

    /** Login opens in a new, cleared task, so Back cannot reach the signed-in screens. */
    private static Intent assertNewTask(Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks out only these two flags, so other flags on the intent do not affect the check.
        assertEquals(flags, intent.getFlags() & flags);
        return intent;
    }

    private static String docPath(String table) {
        // The collection path as it appears in Firestore's NOT_FOUND message, for example
        // Vyaparbook/UserTable/UserRegistration.
        return "Vyaparbook/" + table + "/" + table.replace("Table", "Registration");
    }

    private static void awaitToast(String text) {
        // Waits until the latest toast matches the text exactly; an earlier toast with other text
        // does not count.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
