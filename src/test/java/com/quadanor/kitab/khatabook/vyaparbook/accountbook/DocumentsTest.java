/*
 * Each test resets the Firestore store and seeds it with a logged-in user, two customers and four
 * transactions. It then drives the home list, the transactions tab, the report screen, a
 * customer's ledger and the share card by clicks. Async loads are awaited by polling static lists
 * (CommonObject.data, CommonObject.trandata, TransactionFragment.data) or views while
 * AppTestSupport pumps the looper. For PDFs, the test presses the dialog's download button, takes
 * the path from the toast, checks page 1 for both drawable images, and matches its
 * whitespace-stripped text. For reminders, it reads the intents the ledger and card start.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TransactionFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.CustomerExpensePage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.ReportActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.ShareWhatsapp;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** PDFs of customers and transactions, SMS / WhatsApp / call reminders from the ledger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a common phone: the home list gets room for its rows
public class DocumentsTest {

    /**
     * Used both to grant the permissions on the shadow application and to hand a result to
     * onRequestPermissionsResult; the result array is sized from this list.
     */
    private static final String[] PDF_PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    private StartActivity start;

    /**
     * Seeded balances are credit minus debit: Asha 200 − 500 = −300 and Ravi 700 − 100 = 600. A
     * "-" amount is a payment and a "+" amount a receipt, so payments total 500 + 100 = 600 and
     * receipts 700 + 200 = 900.
     */
    @Before
    public void loggedInUserWithLedger() throws Exception {
        // Runs first so each test sees only the documents added below.
        FirebaseFirestore.resetStore();
        String user = AppTestSupport.loginUser("Mira", "900", "600");
        String asha = AppTestSupport.addCustomerDoc(user, "Asha", "9876543210", "200", "500", "true");
        String ravi = AppTestSupport.addCustomerDoc(user, "Ravi", "9123456780", "700", "100", "true");
        AppTestSupport.addTransactionDoc(user, asha, "Asha", "Rice", "-500", "2024 01 05 10:00:00");
        AppTestSupport.addTransactionDoc(user, ravi, "Ravi", "Oil", "+700", "2024 01 06 10:00:00");
        AppTestSupport.addTransactionDoc(user, asha, "Asha", "Cash", "+200", "2024 01 07 10:00:00");
        AppTestSupport.addTransactionDoc(user, ravi, "Ravi", "Sugar", "-100", "2024 01 08 10:00:00");
    }

    /**
     * Returns once the home screen's load has put exactly the two seeded customers into
     * CommonObject.data.
     */
    private void openHome() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> CommonObject.data.size() == 2);
    }

    /** Clicks the PDF dialog's download and returns the PDF file the toast names. */
    private static File downloadPdf() {
        // The dialog the preceding click opened. Every caller clicks createpdf, genratepdf or the
        // report menu just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_dwnlad).performClick();
        // String.valueOf turns a missing toast into "null", so polling can start before any toast
        // has shown.
        AppTestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("PDF saved at "));
        // For example, "PDF saved at /sd/QuadanorBook/x.pdf" yields /sd/QuadanorBook/x.pdf.
        File pdf = new File(ShadowToast.getTextOfLatestToast().toString().substring("PDF saved at ".length()));
        assertEquals(pdfDir(), pdf.getParentFile());
        return pdf;
    }

    private static File pdfDir() {
        return new File(Environment.getExternalStorageDirectory(), "QuadanorBook");
    }

    /** Text of the PDF's first page, after checking it holds the header and footer images. */
    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        // Images are listed in page 1's XObject resources. Each is described only by its width and
        // height, which are then compared with the two drawables' bitmap sizes.
        PdfDictionary resources = reader.getPageN(1).getAsDict(PdfName.RESOURCES);
        PdfDictionary images = resources.getAsDict(PdfName.XOBJECT);
        List<String> sizes = new ArrayList<>();
        for (PdfName key : images.getKeys()) {
            sizes.add(images.getAsStream(key).getAsNumber(PdfName.WIDTH) + "x" + images.getAsStream(key).getAsNumber(PdfName.HEIGHT));
        }
        assertTrue(sizes.toString(), sizes.contains(size(R.drawable.pdficon)) && sizes.contains(size(R.drawable.googleplay)));
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        // Dropping all whitespace lets assertions match cells run together: "Asha 9876543210 200"
        // becomes "Asha9876543210200".
        return text.replaceAll("\\s+", "");
    }

    /**
     * Formats a drawable's decoded bitmap like the PDF entries; a 120 by 40 bitmap gives "120x40".
     */
    private static String size(int drawable) {
        Bitmap bitmap = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(drawable)).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void homePdfListsCustomersAfterPermissionsGrantedOrAtOnce() throws Exception {
        openHome();
        start.findViewById(R.id.createpdf).performClick();
        // The click only asks for permissions. Robolectric does not answer, so the test grants
        // them and calls onRequestPermissionsResult itself. An int array starts as zeros, and 0 is
        // PERMISSION_GRANTED.
        assertEquals(123, shadowOf(start).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(PDF_PERMISSIONS);
        start.onRequestPermissionsResult(123, PDF_PERMISSIONS, new int[PDF_PERMISSIONS.length]);
        String text = pdfText(downloadPdf());
        // Columns run name, phone, credit, debit, balance: Asha 200, 500 and 200 − 500 = −300;
        // Ravi 700, 100 and 600.
        assertTrue(text, text.contains("Asha9876543210200500-300Ravi9123456780700100600"));

        // Granted already: the dialog comes at once; a user without customers gets only the code's toast, no file.
        AppTestSupport.loginUser("Nina", "0", "0");
        // Counted after the first PDF, so the folder exists. An equal count afterwards shows that
        // no file was written.
        int files = pdfDir().list().length;
        // Nina's login overwrote the ID pref, so this new home screen loads a user who has no
        // customers.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        start.findViewById(R.id.createpdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dwnlad).performClick();
        AppTestSupport.idleUntil(() -> app.getString(R.string.nocustomer).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(files, pdfDir().list().length);
    }

    @Test
    public void transactionsTabAndReportPdfListAllTransactionsWithTotals() throws Exception {
        // Granted before the click, so the dialog opens at once and no request is made.
        shadowOf(app).grantPermissions(PDF_PERMISSIONS);
        openHome();
        // Switching tabs loads the transactions list, which fills the static
        // TransactionFragment.data with all four entries.
        StartActivity.navigations.setSelectedItemId(R.id.navigation_transactions);
        AppTestSupport.idleUntil(() -> TransactionFragment.data.size() == 4);
        start.findViewById(R.id.createpdf).performClick();
        String text = pdfText(downloadPdf());
        // A payment fills the first amount column and leaves "-" in the second ("Rice500-"); a
        // receipt does the reverse ("Oil-700"). Totals are 600 paid and 900 received.
        assertTrue(text, text.contains("AshaRice500-") && text.contains("RaviOil-700") && text.contains("Total600900"));

        StartActivity.navigations.setSelectedItemId(R.id.navigation_home);
        // The home tab is rebuilt, so the test waits until the report button exists again.
        AppTestSupport.idleUntil(() -> start.findViewById(R.id.yourreport) != null);
        start.findViewById(R.id.yourreport).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, AppTestSupport.nextStarted(start)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.genratepdf).performClick();
        text = pdfText(downloadPdf());
        // The report also lists the two later transactions, with the same column rule and totals.
        assertTrue(text, text.contains("AshaCash-200") && text.contains("RaviSugar100-Total600900"));

        // No transactions: the code's toast, no new file.
        FirebaseFirestore.resetStore();
        ReportActivity empty = Robolectric.buildActivity(ReportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int files = pdfDir().list().length;
        empty.findViewById(R.id.genratepdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dwnlad).performClick();
        AppTestSupport.idleUntil(() -> app.getString(R.string.notransaction).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(files, pdfDir().list().length);
    }

    /** Opens Asha's ledger (balance -300) from her row on the home list. */
    private CustomerExpensePage openLedger() {
        openHome();
        RecyclerView rows = start.findViewById(R.id.rv_customer);
        // The adapter may already hold the data before layout, so the test waits until the
        // RecyclerView has bound both rows. Row 0 is Asha's.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        CustomerExpensePage ledger = Robolectric.buildActivity(CustomerExpensePage.class, AppTestSupport.nextStarted(start))
                .setup().get();
        // Asha has two of the four transactions, so a size of 2 means her ledger has loaded.
        AppTestSupport.idleUntil(() -> CommonObject.trandata.size() == 2);
        return ledger;
    }

    @Test
    public void ledgerReportMenuWritesThatCustomersTransactions() throws Exception {
        shadowOf(app).grantPermissions(PDF_PERMISSIONS);
        CustomerExpensePage ledger = openLedger();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(ledger).clickMenuItem(R.id.report));
        String text = pdfText(downloadPdf());
        assertTrue(text, text.contains("TransactionsofAsha"));
        // Only Asha's transactions appear: 500 paid and 200 received, with Ravi's Oil absent.
        assertTrue(text, text.contains("Rice500-") && text.contains("Cash-200Total500200"));
        assertFalse(text, text.contains("Oil"));
    }

    @Test
    public void ledgerRemindersSmsCallAndWhatsapp() throws Exception {
        CustomerExpensePage ledger = openLedger();
        Menu menu = ((Toolbar) ledger.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.message).isVisible() && menu.findItem(R.id.whatsapp).isVisible());

        shadowOf(ledger).clickMenuItem(R.id.message);
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the latest click started.
        Intent sms = shadowOf(ledger).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9876543210", sms.getStringExtra("address"));
        // The −300 balance is written as its size, 300, after the rupee sign and followed by a
        // space.
        assertTrue(sms.getStringExtra("sms_body").contains("₹ 300 "));
        assertFalse(sms.getStringExtra("sms_body").contains("-300"));

        // Call: nothing without CALL_PHONE, a call intent to her phone with it.
        shadowOf(ledger).clickMenuItem(R.id.call);
        assertNull(shadowOf(ledger).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(ledger).clickMenuItem(R.id.call);
        Intent call = shadowOf(ledger).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:9876543210"), call.getData());

        shadowOf(ledger).clickMenuItem(R.id.whatsapp);
        Intent cardIntent = shadowOf(ledger).getNextStartedActivity();
        ShareWhatsapp card = Robolectric.buildActivity(ShareWhatsapp.class, cardIntent).setup().get();
        // Waits until the card's main view has been laid out with a non-zero width.
        AppTestSupport.idleUntil(() -> card.findViewById(R.id.mainview).getWidth() > 0);
        assertEquals("300", ((TextView) card.findViewById(R.id.txt_wbal)).getText().toString());

        card.findViewById(R.id.txt_dwnlad).performClick();
        String toast = ShadowToast.getTextOfLatestToast().toString();
        File png = new File(toast.substring("Image store at ".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "QuadanorBook/Reminder"), png.getParentFile());
        // A PNG file starts with one byte and then the ASCII letters "PNG", so bytes 1 to 3
        // confirm the format.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, StandardCharsets.US_ASCII));

        // Share without WhatsApp: the store page.
        card.findViewById(R.id.txt_share).performClick();
        // With no com.whatsapp package installed, Share opens the store page and shows the toast
        // checked below.
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), shadowOf(card).getNextStartedActivity().getData());
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering this PackageInfo makes the package manager report the app as installed.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        card.findViewById(R.id.txt_share).performClick();
        Intent send = shadowOf(card).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getComponent().getPackageName());
        // The customer's phone with 91 in front, followed by the suffix.
        assertEquals("919876543210@s.whatsapp.net", send.getStringExtra("jid"));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quadanor.kitab.khatabook.vyaparbook.accountbook.fileprovider", stream.getAuthority());
        // The image was saved under QuadanorBook/Reminder and is named after the customer, then
        // eight digits, an underscore and six digits.
        assertTrue(stream.getPath(), stream.getPath().matches("/external/QuadanorBook/Reminder/Asha\\d{8}_\\d{6}\\.png"));

        // A positive balance is shown as it is, and the description names it.
        ShareWhatsapp positive = Robolectric.buildActivity(ShareWhatsapp.class, cardIntent.putExtra("balamt", "250")).setup().get();
        assertEquals("250", ((TextView) positive.findViewById(R.id.txt_camt)).getText().toString());
        assertTrue(((TextView) positive.findViewById(R.id.txt_desw)).getText().toString().contains("\u20B9 250 "));
    }
}
