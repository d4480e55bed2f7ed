/*
 * Covers StartActivity's dashboard, AddCustomer, Editcustomer and DirecttransactionActivity
 * against a resettable Firestore store. Tests seed a user and customers through AppTestSupport and
 * drive the screens with clicks and typed text. They then check both the views and the stored
 * documents, which are read back through field and await. home builds StartActivity and waits for
 * the customer adapter; rows forces a layout so row views exist to inspect. Several tests pause
 * StartActivity before opening another screen and resume it afterwards, which reloads the list.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.await;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.customers;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.idleUntil;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.AddCustomer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.DirecttransactionActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.Editcustomer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Home dashboard, add / edit / remove customer, direct transaction. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * Holds the logged-in user's id for tests that query by userid; each test that needs it sets
     * it.
     */
    private String userId;

    @Before
    public void emptyStore() {
        // Both the store and the static customer list are emptied, because statics persist between
        // tests.
        FirebaseFirestore.resetStore();
        CommonObject.data.clear();
    }

    /**
     * Builds and shows StartActivity, then waits for the customer query to finish, which is marked
     * by an adapter being set on rv_customer. The controller is returned so callers can pause and
     * resume the activity.
     */
    private ActivityController<StartActivity> home() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> rows(start.get()).getAdapter() != null);
        return start;
    }

    private static RecyclerView rows(Activity start) {
        RecyclerView rv = start.findViewById(R.id.rv_customer);
        // The list is measured and laid out at a fixed 1080 by 1920 pixels so it binds rows that
        // getChildAt can return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        // The field gets focus before its text changes, as when a user types into it.
        TextInputEditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    private static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /**
     * Reads one field of a customer document straight from the store, blocking on the query with
     * await.
     */
    private static Object field(String customerId, String name) {
        return await(customers().document(customerId).get()).get(name);
    }

    @Test
    public void homeShowsUserTotalsAndActiveCustomers() throws Exception {
        // loginUser takes name, credit and debit; addCustomerDoc takes user, name, phone, credit,
        // debit and active flag.
        userId = AppTestSupport.loginUser("Asha", "500", "200");
        AppTestSupport.addCustomerDoc(userId, "ravi", "9876543210", "100", "300", "true");
        // An inactive customer and a customer of another user are both left out, so the list must
        // show only ravi.
        AppTestSupport.addCustomerDoc(userId, "Gone", "9876543211", "0", "0", "false");
        AppTestSupport.addCustomerDoc("someone-else", "Other", "9876543212", "0", "0", "true");

        StartActivity start = home().get();

        assertEquals("Asha", StartActivity.tooltitle.getText().toString());
        assertEquals("Asha", text(start, R.id.txt_user));
        assertEquals("500", text(start, R.id.txt_usercrebit));
        assertEquals("200", text(start, R.id.txt_userdebit));
        // The total is credit less debit, 500 - 200 = 300, which is shown here in green.
        assertEquals("300", text(start, R.id.txt_usertotal));
        assertEquals(start.getColor(R.color.green), ((TextView) start.findViewById(R.id.txt_usertotal)).getCurrentTextColor());
        SeekBar bar = start.findViewById(R.id.sb_amount);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 200 / 700 is 28.57, which shows as 29.
        assertEquals(29, bar.getProgress()); // debit 200 of 700

        RecyclerView rv = rows(start);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        // The avatar shows the name's first letter in capitals, R for ravi.
        assertEquals("R", ((TextView) row.findViewById(R.id.cimg)).getText().toString());
        assertEquals("ravi", ((TextView) row.findViewById(R.id.cname)).getText().toString());
        TextView balance = row.findViewById(R.id.txt_camt);
        // The row balance is debit less credit, 300 - 100 = 200, shown in the error colour.
        assertEquals("200", balance.getText().toString());
        assertEquals(start.getColor(R.color.error), balance.getCurrentTextColor());
    }

    @Test
    public void homeWithoutCustomersHidesBarAndRefusesTransaction() throws Exception {
        AppTestSupport.loginUser("Asha", "0", "0");
        StartActivity start = home().get();

        // With no customers the bar is gone and the transaction button only shows a toast.
        assertEquals(View.GONE, start.findViewById(R.id.sb_amount).getVisibility());
        start.findViewById(R.id.bt_transaction).performClick();
        assertEquals("Please Add Customer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeReadsEmptyOrMissingAmountsAsZeroAndKeepsSessionWithoutUserDocument() throws Exception {
        // The stored user has an empty credit and no debit field, and the Debit pref is also
        // blanked.
        userId = AppTestSupport.loginUser("Asha", "", null); // legacy book: empty credit, no debit field
        DataProccessor.setStr("Debit", "");
        StartActivity start = home().get();
        // Empty and missing amounts count as 0, and the Debit pref is rewritten as "0".
        assertEquals("0", text(start, R.id.txt_usertotal));
        assertEquals("0", DataProccessor.getStr("Debit"));
        assertEquals(userId, DataProccessor.getStr("ID"));

        // Points the session at a user id with no document; home must keep the stored ID and
        // username rather than clearing them.
        DataProccessor.setStr("ID", "gone"); // the user document no longer exists
        home();
        assertEquals("gone", DataProccessor.getStr("ID"));
        assertEquals("Asha", DataProccessor.getStr("username"));
    }

    @Test
    public void failedCustomerQueryClosesSpinnerWithToast() throws Exception {
        AppTestSupport.loginUser("Asha", "0", "0");
        // Reads of the customer collection fail, so the dashboard's spinner must close and the
        // failure toast must show.
        FirebaseFirestore.failOn("get", "CustomerRegistration");
        Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Check your Internet and try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingHomeBeforeUserFetchEndsKeepsTabTitle() throws Exception {
        AppTestSupport.loginUser("Asha", "0", "0");
        // The transactions tab is opened right after resume, and the title is captured before the
        // looper is idled. Idling then lets pending work such as the user fetch finish, and that
        // work must not overwrite the tab's title.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().start().resume().get();
        start.findViewById(R.id.navigation_transactions).performClick();
        start.getSupportFragmentManager().executePendingTransactions();
        String title = StartActivity.tooltitle.getText().toString();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, StartActivity.tooltitle.getText().toString());
    }

    @Test
    public void plusButtonAddsCustomerToTheList() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "0", "0");
        ActivityController<StartActivity> start = home();

        start.get().findViewById(R.id.addcustomer).performClick();
        // The AddCustomer intent is taken and home is paused, so the later resume reloads the
        // list.
        Intent intent = nextStarted(start.get());
        start.pause();
        AddCustomer add = Robolectric.buildActivity(AddCustomer.class, intent).setup().get();
        type(add, R.id.input_cusername, "Ravi");
        type(add, R.id.input_cuserphone, "9876543210");
        // The WhatsApp field follows the typed phone number.
        assertEquals("9876543210", text(add, R.id.input_cuserwhatsapp));
        add.findViewById(R.id.txt_addcustomer).performClick();
        // The screen finishes once the add succeeds, and the store is read only after that.
        idleUntil(add::isFinishing);

        List<DocumentSnapshot> saved = await(customers().whereEqualTo("userid", userId).get()).getDocuments();
        assertEquals(1, saved.size());
        DocumentSnapshot doc = saved.get(0);
        // custId repeats the document's own id; the amounts start at "0" and the customer is
        // active.
        assertEquals(doc.getId(), doc.get("custId"));
        assertEquals("Ravi", doc.get("custName"));
        assertEquals("9876543210", doc.get("custWp"));
        assertEquals("0", doc.get("custCredit"));
        assertEquals("0", doc.get("custDebit"));
        assertEquals("true", doc.get("custactive"));

        // Resuming home reloads the customers, so the new one appears without rebuilding the
        // activity.
        start.resume();
        RecyclerView rv = rows(start.get());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ravi", ((TextView) rv.getChildAt(0).findViewById(R.id.cname)).getText().toString());
    }

    @Test
    public void addCustomerShowsFieldErrorsAndRefusesSamePhone() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "0", "0");
        AppTestSupport.addCustomerDoc(userId, "Ravi", "9876543210", "0", "0", "true");
        AddCustomer add = Robolectric.buildActivity(AddCustomer.class).setup().get();

        // With both fields empty, the error is shown on the name.
        add.findViewById(R.id.txt_addcustomer).performClick();
        assertEquals(add.getString(R.string.enterusername), error(add, R.id.input_layout_cusername));
        type(add, R.id.input_cusername, "Mohan");
        // A number of five digits is rejected as invalid.
        type(add, R.id.input_cuserphone, "98765");
        add.findViewById(R.id.txt_addcustomer).performClick();
        assertEquals(add.getString(R.string.entervalidnumber), error(add, R.id.input_layout_cuserphone));

        type(add, R.id.input_cuserphone, "9876543210");
        add.findViewById(R.id.txt_addcustomer).performClick();
        // A phone number this user already stored is refused with a toast: the screen stays open
        // and the store still holds one document.
        idleUntil(() -> "The number of your customer is already added by you..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(1, await(customers().whereEqualTo("userid", userId).get()).size());
    }

    @Test
    public void editIconUpdatesAndRemovesCustomer() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "0", "0");
        String ravi = AppTestSupport.addCustomerDoc(userId, "Ravi", "9876543210", "0", "0", "true");
        ActivityController<StartActivity> start = home();

        rows(start.get()).getChildAt(0).findViewById(R.id.editbtn).performClick();
        Intent intent = nextStarted(start.get());
        Editcustomer edit = Robolectric.buildActivity(Editcustomer.class, intent).setup().get();
        assertEquals("Ravi", text(edit, R.id.input_username));
        assertEquals("9876543210", text(edit, R.id.input_phone));
        // Saving unchanged data only shows a toast.
        edit.findViewById(R.id.tv_signin).performClick();
        assertEquals("No Data Change to update", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.input_username, "Ravi Kumar");
        type(edit, R.id.input_whtphone, "9123456780");
        edit.findViewById(R.id.tv_signin).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("Ravi Kumar", field(ravi, "custName"));
        // The phone number stays as it was, while the name and WhatsApp number change.
        assertEquals("9876543210", field(ravi, "custPhone"));
        assertEquals("9123456780", field(ravi, "custWp"));

        // Pausing and resuming reloads the list, so the edit icon carries the updated customer.
        start.pause().resume();
        rows(start.get()).getChildAt(0).findViewById(R.id.editbtn).performClick();
        Editcustomer remove = Robolectric.buildActivity(Editcustomer.class, nextStarted(start.get())).setup().get();
        // Removal keeps the document and sets custactive to "false". The reloaded list then has no
        // rows, because inactive customers are not listed.
        remove.findViewById(R.id.deleteacct).performClick();
        idleUntil(remove::isFinishing);
        assertEquals("false", field(ravi, "custactive"));
        start.pause().resume();
        assertEquals(0, rows(start.get()).getAdapter().getItemCount());
    }

    /** Types the amount, taps pay or receive and waits until the screen takes the next entry. */
    private static void save(Activity tran, int button, String amount) {
        type(tran, R.id.input_edtamt, amount);
        tran.findViewById(button).performClick();
        idleUntil(() -> text(tran, R.id.input_edtamt).isEmpty());
    }

    @Test
    public void transactionButtonPaysAndReceivesWithSignedAmounts() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "500", "200");
        String mohan = AppTestSupport.addCustomerDoc(userId, "Mohan", "9876543211", "0", "0", "true");
        String ravi = AppTestSupport.addCustomerDoc(userId, "Ravi", "9876543210", "100", "300", "true");
        StartActivity start = home().get();

        start.findViewById(R.id.bt_transaction).performClick();
        // the system hands the new screen a copy of the intent's extras
        Parcel parcel = Parcel.obtain();
        nextStarted(start).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DirecttransactionActivity tran = Robolectric.buildActivity(DirecttransactionActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        Spinner spinner = tran.findViewById(R.id.sp_custo);
        // The spinner holds both customers: index 0 is Mohan and index 1 is Ravi, as the stored
        // debits below show.
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        // Idling lets the selection take effect before the next tap.
        shadowOf(Looper.getMainLooper()).idle();

        tran.findViewById(R.id.bt_pay).performClick();
        // An empty amount sets the error on the amount layout.
        assertEquals(tran.getString(R.string.entersmamt), error(tran, R.id.input_layout_amt));

        type(tran, R.id.input_descrp, "rent");
        // save waits for the amount field to clear, so each entry is stored before the next one
        // starts.
        save(tran, R.id.bt_pay, "150");
        save(tran, R.id.bt_recieve, "50");
        save(tran, R.id.bt_pay, "60");
        // another customer, then Ravi again: each save adds to the customer's current totals
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        save(tran, R.id.bt_pay, "20");
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        save(tran, R.id.bt_pay, "40");
        // The user's credit is 500 plus the pays of 150, 60, 20 and 40, which makes 770; the debit
        // is 200 plus the receive of 50, which makes 250.
        idleUntil(() -> "770".equals(DataProccessor.getStr("Credit")) && "250".equals(DataProccessor.getStr("Debit")));

        List<DocumentSnapshot> trans = await(FirebaseFirestore.getInstance().collection("Vyaparbook")
                .document("TransactionTable").collection("TransactionRegistration")
                .whereEqualTo("userid", userId).whereEqualTo("Trancustid", ravi).get()).getDocuments();
        // Ravi has four entries: the pays of 150, 60 and 40 and the receive of 50. A pay is stored
        // with a minus sign and a receive with a plus, and -150 comes first.
        assertEquals(4, trans.size());
        assertEquals("-150", trans.get(0).get("Tranamount"));
        assertEquals("rent", trans.get(0).get("Trandesc"));
        assertEquals(trans.get(0).getId(), trans.get(0).get("TranId"));
        assertEquals("+50", trans.get(1).get("Tranamount"));
        // pay adds to the user's credit and the customer's debit, receive to the user's debit and customer's credit
        assertEquals("550", String.valueOf(field(ravi, "custDebit")));
        assertEquals("150", String.valueOf(field(ravi, "custCredit")));
        assertEquals("20", String.valueOf(field(mohan, "custDebit")));
    }

    /** Waits for the screen's failure toast: its dialog is gone, the button works again, the screen stays. */
    private static void refused(Activity screen, int button) {
        idleUntil(() -> "Check your Internet and try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.findViewById(button).isClickable());
        assertFalse(screen.isFinishing());
        ShadowToast.reset();
    }

    @Test
    public void failedCustomerWritesCloseTheDialogAndKeepTheScreenUsable() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "0", "0");
        String ravi = AppTestSupport.addCustomerDoc(userId, "Ravi", "9876543210", "0", "0", "true");
        String mohan = AppTestSupport.addCustomerDoc(userId, "Mohan", "9876543211", "0", "0", "true");
        // Adding customers fails, and so do updates to Ravi's document.
        FirebaseFirestore.failOn("add", "CustomerRegistration");
        FirebaseFirestore.failOn("update", ravi);
        AddCustomer add = Robolectric.buildActivity(AddCustomer.class).setup().get();
        type(add, R.id.input_cusername, "Sita");
        type(add, R.id.input_cuserphone, "9876543212");
        add.findViewById(R.id.txt_addcustomer).performClick();
        refused(add, R.id.txt_addcustomer);

        ArrayList<CustomerModel> list = new ArrayList<>();
        // With no position extra, the edit screen works on Ravi, the first entry, whose update is
        // set to fail.
        list.add(new CustomerModel(ravi, "Ravi", "9876543210", "9876543210", "0", "0"));
        list.add(new CustomerModel(mohan, "Mohan", "9876543211", "9876543211", "0", "0"));
        Intent intent = new Intent().putExtra("customerdata", list);
        Editcustomer edit = Robolectric.buildActivity(Editcustomer.class, intent).setup().get();
        type(edit, R.id.input_username, "Ravi Kumar");
        edit.findViewById(R.id.tv_signin).performClick();
        refused(edit, R.id.tv_signin); // the write fails
        assertEquals("Ravi", field(ravi, "custName"));
        // Customer reads now fail too, so the second save fails at its lookup rather than at the
        // write.
        FirebaseFirestore.failOn("get", "CustomerRegistration");
        edit.findViewById(R.id.tv_signin).performClick();
        refused(edit, R.id.tv_signin); // the lookup fails

        // removed, but the list can't be reloaded: the screen still closes
        Editcustomer remove = Robolectric.buildActivity(Editcustomer.class,
                intent.putExtra("customerdataposition", 1)).setup().get();
        remove.findViewById(R.id.deleteacct).performClick();
        idleUntil(remove::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void directTransactionWhoseWritesFailKeepsTheScreenUsable() throws Exception {
        userId = AppTestSupport.loginUser("Asha", "0", "0");
        String ravi = AppTestSupport.addCustomerDoc(userId, "Ravi", "9876543210", "0", "0", "true");
        ArrayList<CustomerModel> list = new ArrayList<>();
        list.add(new CustomerModel(ravi, "Ravi", "9876543210", "9876543210", "0", "0"));
        DirecttransactionActivity tran = Robolectric.buildActivity(DirecttransactionActivity.class,
                new Intent().putExtra("customer", list)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the entry is saved but its id can't be written: the totals still follow it
        FirebaseFirestore.failOn("update", "TransactionRegistration");
        save(tran, R.id.bt_pay, "40");
        assertEquals("40", String.valueOf(field(ravi, "custDebit")));
        assertEquals("40", DataProccessor.getStr("Credit"));

        // Now the add itself fails, so no totals are written and Ravi's debit stays 40.
        FirebaseFirestore.failOn("add", "TransactionRegistration");
        type(tran, R.id.input_edtamt, "30");
        tran.findViewById(R.id.bt_pay).performClick();
        refused(tran, R.id.bt_pay);
        assertEquals("40", String.valueOf(field(ravi, "custDebit")));
    }
}
