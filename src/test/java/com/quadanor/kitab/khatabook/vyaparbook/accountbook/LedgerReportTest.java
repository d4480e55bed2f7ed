/*
 * Exercises the ledger screens for a logged-in user against a Firestore store that is emptied
 * before each test. The customer list on StartActivity leads to CustomerExpensePage, whose cash-in
 * button opens ExpenseIncomeAmt, which then returns to a refreshed ledger. The transactions tab
 * and ReportActivity list the user's entries oldest first. Each test seeds a user with loginUser
 * and documents with addCustomerDoc and addTransactionDoc, then waits with idleUntil for the
 * asynchronous queries to fill the RecyclerViews. Failure tests use failOn to make one operation
 * on one collection fail, then expect the spinner closed and a toast shown.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.addCustomerDoc;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.addTransactionDoc;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.idleUntil;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.loginUser;
import static com.quadanor.kitab.khatabook.vyaparbook.accountbook.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ExpenseIncomeAmt;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TransactionFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.CustomerExpensePage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.ReportActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer ledger and cash in/out, all transactions, report, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
// A tall screen: on Robolectric's default 470dp one, Home's dashboard leaves rv_customer no height.
@Config(qualifiers = "w411dp-h1400dp")
public class LedgerReportTest {

    @Before
    public void emptyStore() {
        // Static lists outlive a single test in the same JVM, so they are emptied along with the
        // store; leftover rows would change the child counts the tests wait for.
        FirebaseFirestore.resetStore();
        CommonObject.data.clear();
        CommonObject.trandata.clear();
        TransactionFragment.data.clear();
    }

    @Test
    public void customerRowOpensLedgerAndCashInReturnsWithNewRowAndBalance() throws Exception {
        String user = loginUser("Asha", "0", "0");
        // addCustomerDoc takes user, name, phone, credit, debit and active flag, as the balances
        // below show: Ravi's 100 credit and 30 debit give a balance of 70.
        String bina = addCustomerDoc(user, "Bina", "9000000001", "0", "0", "true");
        String ravi = addCustomerDoc(user, "Ravi", "9000000002", "100", "30", "true");
        addTransactionDoc(user, ravi, "Ravi", "", "+100", "2021 05 02 10:00:00");
        addTransactionDoc(user, ravi, "Ravi", "", "-30", "2021 05 01 09:00:00");
        // Bina's entry shows that the ledger filters by customer: Ravi's page waits for 2 rows,
        // not 3.
        addTransactionDoc(user, bina, "Bina", "", "+5", "2021 04 01 09:00:00");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView customers = start.findViewById(R.id.rv_customer);
        idleUntil(() -> customers.getChildCount() == 2);
        // The second row is Ravi, as the name check on the ledger confirms; the click starts the
        // intent that nextStarted returns.
        customers.getChildAt(1).performClick();

        CustomerExpensePage ledger = Robolectric.buildActivity(CustomerExpensePage.class, nextStarted(start)).setup().get();
        RecyclerView rows = ledger.findViewById(R.id.rv_trans);
        // Rows run oldest first: the 1 May entry of -30 is row 0 and the 2 May +100 entry is row
        // 1, each shown without its sign.
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("Ravi", text(ledger, R.id.cust_name));
        assertEquals("70", text(ledger, R.id.tv_cuamount));
        assertEquals("30", text(rows.getChildAt(0), R.id.tv_sendreciamount));
        assertEquals("100", text(rows.getChildAt(1), R.id.tv_sendreciamount));

        ledger.findViewById(R.id.bt_recieve).performClick();
        ExpenseIncomeAmt cash = Robolectric.buildActivity(ExpenseIncomeAmt.class, nextStarted(ledger)).setup().get();
        // Saving with an empty amount must first show the amount error on the layout.
        cash.findViewById(R.id.savetransa).performClick();
        assertEquals(cash.getString(R.string.entersmamt),
                String.valueOf(((TextInputLayout) cash.findViewById(R.id.input_layout_amt)).getError()));
        ((EditText) cash.findViewById(R.id.input_edtamt)).setText("50");
        cash.findViewById(R.id.savetransa).performClick();

        CustomerExpensePage back = Robolectric.buildActivity(CustomerExpensePage.class, nextStarted(cash)).setup().get();
        RecyclerView newRows = back.findViewById(R.id.rv_trans);
        idleUntil(() -> newRows.getChildCount() == 3);
        assertEquals("Ravi", text(back, R.id.cust_name));
        // A cash-in of 50 moves Ravi's balance from 70 to 20. His debit grows from 30 to 80, the
        // user's Credit pref goes from 0 to 50, and the new entry becomes the last row.
        assertEquals("20", text(back, R.id.tv_cuamount));
        assertEquals("80", text(back, R.id.txt_userdebit));
        assertEquals("50", text(newRows.getChildAt(2), R.id.tv_sendreciamount));
        assertEquals("50", DataProccessor.getStr("Credit"));
    }

    @Test
    public void cashInWhoseSaveFailsKeepsTheScreenUsable() throws Exception {
        String user = loginUser("Asha", "0", "0");
        String ravi = addCustomerDoc(user, "Ravi", "9000000002", "0", "0", "true");
        // Adds to the transaction collection now fail, so the save below takes the error path.
        FirebaseFirestore.failOn("add", "TransactionRegistration");
        // The screen is built straight from the extras the ledger would pass, with zero totals.
        ExpenseIncomeAmt cash = Robolectric.buildActivity(ExpenseIncomeAmt.class, new Intent().putExtra("type", "pay")
                .putExtra("title", "Cash In").putExtra("custoid", ravi).putExtra("custodebit", "0")
                .putExtra("custocredit", "0")).setup().get();
        ((EditText) cash.findViewById(R.id.input_edtamt)).setText("50");
        cash.findViewById(R.id.savetransa).performClick();
        idleUntil(() -> "Check your Internet and try Again".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog is closed, the save button is clickable again and
        // the screen stays open, so the user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(cash.findViewById(R.id.savetransa).isClickable());
        assertFalse(cash.isFinishing());
    }

    @Test
    public void transactionsTabListsAllOfTheUsersOldestFirstWithColoursAndPdfButton() throws Exception {
        String user = loginUser("Asha", "50", "70");
        String ravi = addCustomerDoc(user, "Ravi", "9000000002", "70", "50", "true");
        addTransactionDoc(user, ravi, "Ravi", "", "+70", "2021 06 01 08:00:00");
        addTransactionDoc(user, ravi, "Ravi", "", "-50", "2021 01 15 18:30:00");
        // Another user's entry must not appear: the tab waits for exactly Ravi's 2 rows.
        addTransactionDoc("someone-else", "x", "Mala", "", "+9", "2021 02 01 08:00:00");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.navigation_transactions).performClick();
        // The fragment switch happens asynchronously, so the test waits until the container holds
        // TransactionFragment before reading its view.
        idleUntil(() -> start.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TransactionFragment);
        Fragment tab = start.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        RecyclerView rows = tab.getView().findViewById(R.id.rv_alltrans);
        idleUntil(() -> rows.getChildCount() == 2);

        // Oldest first: the 15 Jan -50 row is a pay shown in the error colour, and the 1 Jun +70
        // row is a receive shown in green. Signs are dropped from the shown amounts.
        TextView pay = rows.getChildAt(0).findViewById(R.id.tv_sendreciamount);
        TextView receive = rows.getChildAt(1).findViewById(R.id.tv_sendreciamount);
        assertEquals("Pay to Ravi", text(rows.getChildAt(0), R.id.tv_sendreciname));
        assertEquals("50", pay.getText().toString());
        assertEquals(start.getColor(R.color.error), pay.getCurrentTextColor());
        assertEquals("Received from Ravi", text(rows.getChildAt(1), R.id.tv_sendreciname));
        assertEquals("70", receive.getText().toString());
        assertEquals(start.getColor(R.color.green), receive.getCurrentTextColor());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.createpdf).getVisibility());
    }

    @Test
    public void reportShowsTotalsAndNumberedPayReceiveTable() throws Exception {
        String user = loginUser("Asha", "120", "50");
        String ravi = addCustomerDoc(user, "Ravi", "9000000002", "50", "120", "true");
        addTransactionDoc(user, ravi, "Ravi", "", "+120", "2021 03 02 10:00:00");
        addTransactionDoc(user, ravi, "Ravi", "", "-50", "2020 12 31 23:00:00");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The test waits until the report view exists before clicking it.
        idleUntil(() -> start.findViewById(R.id.yourreport) != null);
        start.findViewById(R.id.yourreport).performClick();

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(start)).setup().get();
        RecyclerView rows = report.findViewById(R.id.rv_report);
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("120", text(report, R.id.txt_usercrebit));
        assertEquals("50", text(report, R.id.txt_userdebit));
        // The total is credit less debit: 120 - 50 = 70.
        assertEquals("70", text(report, R.id.txt_usertotal));
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        // Rows are numbered from 1 in date order. The 31 Dec 2020 -50 entry is row 1, with pay 50
        // and "-" for receive. The 2 Mar 2021 +120 entry is row 2, with receive 120.
        assertEquals("1", text(first, R.id.txtcnt));
        assertEquals("50", text(first, R.id.txt_pay));
        assertEquals("-", text(first, R.id.txt_receive));
        assertEquals("Ravi", text(first, R.id.txt_username));
        assertEquals("2", text(second, R.id.txtcnt));
        assertEquals("-", text(second, R.id.txt_pay));
        assertEquals("120", text(second, R.id.txt_receive));
        // Only the start of the date is checked, so the shown time part is not pinned down.
        assertTrue(text(second, R.id.txt_date).startsWith("2021 03 02"));
    }

    @Test
    public void failedTransactionQueriesCloseSpinnersWithToast() throws Exception {
        String user = loginUser("Asha", "0", "0");
        addCustomerDoc(user, "Ravi", "9000000002", "0", "0", "true");
        // Every read of the transaction collection fails, while customer reads still work, so the
        // home list still fills.
        FirebaseFirestore.failOn("get", "TransactionRegistration");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView customers = start.findViewById(R.id.rv_customer);
        idleUntil(() -> customers.getChildCount() == 1);
        customers.getChildAt(0).performClick();
        // The ledger, the report and the transactions tab each run their own failing query, and
        // each must close its spinner and show the toast before the next screen opens.
        Robolectric.buildActivity(CustomerExpensePage.class, nextStarted(start)).setup();
        spinnerClosedWithToast();
        start.findViewById(R.id.yourreport).performClick();
        Robolectric.buildActivity(ReportActivity.class, nextStarted(start)).setup();
        spinnerClosedWithToast();
        start.findViewById(R.id.navigation_transactions).performClick();
        spinnerClosedWithToast();
    }

    /**
     * Waits for the latest dialog to close and checks the failure toast. It then resets toasts so
     * the next check cannot pass on this one.
     */
    private static void spinnerClosedWithToast() {
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Check your Internet and try Again", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void reportReadsMissingOrEmptyTotalsAsZero() throws Exception {
        loginUser("Asha", "0", "0");
        // Credit holds the text null and Debit is empty; both must read as 0, so the total shows 0
        // too.
        DataProccessor.setStr("Credit", "null");
        DataProccessor.setStr("Debit", "");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals("0", text(report, R.id.txt_usercrebit));
        assertEquals("0", text(report, R.id.txt_usertotal));
    }

    /**
     * The two text helpers read a TextView's text by id, from an activity or from a row view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
