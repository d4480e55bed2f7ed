/*
 * Records one cash transaction against a customer picked from a spinner, then updates the
 * signed-in user's and that customer's running totals in Firestore. A click on pay or receive
 * checks the amount, disables both buttons, shows a progress dialog and writes a transaction
 * document whose amount carries a "-" or "+" prefix. Once the document's own id is written back
 * into it, updateuser and updatecust each add the amount to one stored total in parallel. The
 * flags userupdate and custupdate make updatealldata wait for both before getdata reloads the user
 * profile into preferences and getCust rebuilds the shared customer list. The buttons are enabled
 * again when that chain ends, or when the first write or one of the reads fails.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter.CustoADapter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen that also listens for EventBus notification events and registers a network receiver, but
 * only while it is resumed.
 */
public class DirecttransactionActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher {

    private TextInputLayout layoutamt, layoutdesc;
    private TextInputEditText edtamt, descrp;
    private Button pay, recieve;
    private LinearLayout nativeads;
    /**
     * Backing list for the spinner. It comes from the "customer" intent extra, and spinner
     * positions index into it. updatecust writes new totals back into the selected element, so the
     * spinner shows current figures without a reload.
     */
    ArrayList<CustomerModel> customerdata = new ArrayList<>();
    private Spinner spcusto;
    private ImageView exitme;

    /**
     * Copied from the customer selected in the spinner and empty until a selection is reported.
     * custodebit and custocredit are the base for the next total, and updatecust replaces them
     * after each transaction so repeated entries accumulate.
     */
    String  custoid = "", custoname = "", custonumber = "",custodebit="",custocredit="";
    private ProgressDialog progressDg;

    /**
     * Each flag is set by its own Firestore completion callback, whether or not that write
     * succeeded. updatealldata proceeds only when both are true.
     */
    private boolean userupdate = false, custupdate = false;
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonObject.setDefaultTheme(this);
        // A light status bar colour gets the light-status-bar flag so its icons are drawn dark;
        // night mode uses the darker card colour instead.
        if (!DataProccessor.getNightMode(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));
        }
        // The locale is applied before setContentView so the inflated layout picks up strings in
        // the chosen language.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), DirecttransactionActivity.this);
        setContentView(R.layout.activity_directtransaction);

        // The list is replaced only when the intent carries extras; otherwise the spinner gets the
        // empty list created at the field.
        if (getIntent().getExtras() != null) {
            customerdata
                    = (ArrayList<CustomerModel>) getIntent().getSerializableExtra("customer");
        }

        initView();
    }

    private void initView() {
        exitme = findViewById(R.id.exitme);
        pay = findViewById(R.id.bt_pay);
        recieve = findViewById(R.id.bt_recieve);
        edtamt = findViewById(R.id.input_edtamt);
        descrp = findViewById(R.id.input_descrp);
        layoutamt = findViewById(R.id.input_layout_amt);
        layoutdesc = findViewById(R.id.input_layout_descrp);
        nativeads = findViewById(R.id.nativeads);
        Adsviewer.showBannerAds(this, nativeads, "250");

        spcusto = findViewById(R.id.sp_custo);

        // The adapter is given this same list object, so later edits to its elements are the data
        // the spinner renders.
        CustoADapter customerADapter = new CustoADapter(this, customerdata);
        spcusto.setAdapter(customerADapter);
        spcusto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores the chosen customer's id, name, phone and totals in fields; inserttran,
            // updateuser and updatecust read them later instead of the spinner.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                custoid = customerdata.get(position).ID;
                custoname = customerdata.get(position).username;
                custonumber = customerdata.get(position).phone;
                custodebit = customerdata.get(position).Debit;
                custocredit = customerdata.get(position).Credit;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        exitme.setOnClickListener(this);
        pay.setOnClickListener(this);
        recieve.setOnClickListener(this);

        // Typing in the amount field clears its error and reveals the description field (see
        // onTextChanged).
        edtamt.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitme:
                finish();
                break;
            case R.id.bt_pay:

                // Both buttons are disabled before the write starts, so a second tap cannot start
                // another transaction while the first is still running.
                if (checked()) {
                    pauseclick(true);
                    cashoutfromuser();
                }

                break;
            case R.id.bt_recieve:

                if (checked()) {
                    pauseclick(true);
                    cashinfromother();
                }

                break;
            default:
                break;
        }
    }

    /**
     * true disables pay and receive; false enables them again. Every path that ends a transaction
     * calls this with false.
     */
    private void pauseclick(boolean status) {
        pay.setClickable(!status);
        recieve.setClickable(!status);
    }

    /**
     * Pay flow: the entered amount gets a "-" prefix, so entering 500 stores "-500". The sign
     * later selects which user and customer totals grow.
     */
    private void cashoutfromuser() {
        try {
            progressDg = new ProgressDialog(DirecttransactionActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "onClick: " + e.getMessage());
            progressDg = new ProgressDialog(DirecttransactionActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        // The description, the selected customer's name and phone, the stored username and the
        // current timestamp go into the transaction record.
        inserttran("-" + edtamt.getText().toString(), descrp.getText().toString(), custoname, DataProccessor.getStr("username"), getCurrentDate(), custonumber);
    }

    /**
     * Receive flow: same as cashoutfromuser but with a "+" prefix, so 500 becomes "+500".
     */
    private void cashinfromother() {
        try {
            progressDg = new ProgressDialog(DirecttransactionActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        } catch (Exception e) {
            e.printStackTrace();
            progressDg = new ProgressDialog(DirecttransactionActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        inserttran("+" + edtamt.getText().toString(), descrp.getText().toString(), custoname, DataProccessor.getStr("username"), getCurrentDate(), custonumber);
    }

    /**
     * Only checks that the amount is non-empty. On failure it shows the error on the layout and
     * moves focus there, and the caller does not start a transaction.
     */
    private boolean checked() {
        if (edtamt.getText().toString().isEmpty()) {
            layoutamt.setError(getResources().getString(R.string.entersmamt));
            layoutamt.requestFocus();
            return false;
        }

        return true;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reacts only while the amount field has focus: it clears the "enter amount" error and
        // shows the description input.
        if (edtamt.hasFocus()) {
            layoutamt.setError(null);
            layoutdesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Formats the local time with the pattern "yyyy MM dd HH:mm:ss". With year first and
     * fixed-width fields, strings sort in time order.
     */
    public String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return sdf.format(c.getTime());
    }

    private void inserttran(String amount, String description, String cusname, String username, String date, String phone) {

        // TranId is blank at first because Firestore assigns the document id only on add. The
        // success callback writes it back.
        final Map<String, Object> data = new HashMap<>();

        data.put("TranId", "");
        data.put("Trancustid", custoid);
        data.put("Trancustname", cusname);
        data.put("TranPhone", phone);
        data.put("Trandesc", description);
        data.put("Tranamount", amount);
        data.put("Trandate", date);
        data.put("Tranusername", username);
        data.put("userid", DataProccessor.getStr("ID"));

        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable")
                .collection("TransactionRegistration").add(data).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                final Map<String, Object> data1 = new HashMap<>();
                data1.put("TranId", documentReference.getId());
                // Writes the generated id into the document's own TranId field.
                MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable")
                        .collection("TransactionRegistration").document(documentReference.getId()).update(data1).addOnCompleteListener(new OnCompleteListener<Void>() {
                    // Runs on completion whether the TranId update succeeded or not, so both total
                    // updates start in either case.
                    @Override
                    public void onComplete(Task<Void> task) {

                        updateuser(amount);
                        updatecust(custoid, amount);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                progressDg.dismiss();
                pauseclick(false);
                Toast.makeText(DirecttransactionActivity.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the amount to one of the user's stored totals. "-" (pay) grows Credit and "+" (receive)
     * grows Debit. Example: amount "-500" with stored Credit "1200" gives 500 + 1200 = 1700,
     * written as the int 1700 under "usercredit".
     */
    private void updateuser(String amount) {
        String sign = amount.charAt(0) + ""; // extract sign

        String amt = "0";
        String typesign = "";

        if (sign.equals("-")) {

            amt = DataProccessor.getStr("Credit");

        } else if (sign.equals("+")) {

            amt = DataProccessor.getStr("Debit");

        }

        final Map<String, Object> data = new HashMap<>();

        // replace strips a leading minus; a leading plus is accepted by Integer.parseInt, so
        // "+250" parses as 250.
        String updateamount = (Integer.parseInt(amount.replace("-", "")) + Integer.parseInt(amt)) + "";

        if (sign.equals("-")) {

            typesign = "usercredit";

            data.put(typesign, Integer.parseInt(updateamount));

        } else if (sign.equals("+")) {

            typesign = "userdebit";

            data.put(typesign, Integer.parseInt(updateamount));

        }

        // Updates only the one field in the user's document. Local preferences are not changed
        // here; getdata refreshes them afterwards.
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable")
                .collection("UserRegistration").document(DataProccessor.getStr("ID")).update(data)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        // A failed write shows a toast but still sets the flag, so the chain
                        // continues and the buttons are enabled again.
                        if (!task.isSuccessful()) {
                            Toast.makeText(DirecttransactionActivity.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        userupdate = true;
                        updatealldata();

                    }
                });

    }

    /**
     * Mirror of updateuser for the customer, with the sides swapped: "-" grows the customer's
     * debit and "+" grows their credit. Example: custodebit "300" and amount "-500" give 800 under
     * custDebit.
     */
    private void updatecust(String id, String amount) {

        String sign = amount.charAt(0) + ""; // extract sign

        String amt = "0";
        String typesign = "";

        if (sign.equals("-")) {

            amt = custodebit;

        } else if (sign.equals("+")) {

            amt = custocredit;

        }

        final Map<String, Object> data = new HashMap<>();

        String updateamount = (Integer.parseInt(amount.replace("-", "")) + Integer.parseInt(amt)) + "";

        if (sign.equals("-")) {

            typesign = "custDebit";

            data.put(typesign, Integer.parseInt(updateamount));
            // The cached total and the list element are updated before the write result is known,
            // so the next transaction in this screen starts from the new figure.
            custodebit = updateamount;
            // Uses the current spinner position, which is expected to be the customer whose fields
            // were copied on selection.
            customerdata.get(spcusto.getSelectedItemPosition()).Debit = updateamount;

        } else if (sign.equals("+")) {

            typesign = "custCredit";

            data.put(typesign, Integer.parseInt(updateamount));
            custocredit = updateamount;
            customerdata.get(spcusto.getSelectedItemPosition()).Credit = updateamount;

        }

        MyApplication.firestoreDB.collection("Vyaparbook")
                .document("CustomerTable").collection("CustomerRegistration").document(id).update(data)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        // As in updateuser, a failure only shows a toast; the flag is still set so
                        // updatealldata can continue.
                        if (!task.isSuccessful()) {
                            Toast.makeText(DirecttransactionActivity.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        custupdate = true;
                        updatealldata();
                    }
                });
    }

    /**
     * Called from both completion callbacks. Whichever finishes second sees both flags true,
     * resets them so the next transaction starts clean, and starts the reload.
     */
    private void updatealldata() {

        if (custupdate && userupdate) {

            custupdate = false;
            userupdate = false;
            getdata();
        }
    }

    /**
     * Rebuilds the shared CommonObject.data list from this user's customer documents. Only
     * documents whose custactive field reads "true" are kept, and each field goes through
     * String.valueOf, so a missing field becomes the text "null".
     */
    private void getCust() {

        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID")).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    // Cleared before refilling so the list mirrors this query result instead of
                    // growing.
                    CommonObject.data.clear();

                    for (int i = 0; i < task.getResult().getDocuments().size(); i++) {

                        if (task.getResult().getDocuments().get(i).get("custactive").toString().equals("true")) {
                            CommonObject.data.add(new CustomerModel(String.valueOf(task.getResult().getDocuments().get(i).get("custId")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custName")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custPhone")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custWp")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custCredit")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custDebit"))));
                        }
                    }

                    try {
                        // Closes the progress dialog opened when the transaction started.
                        progressDg.dismiss();
                    } catch (Exception e) {
                        progressDg.dismiss();
                    }

                    // Clears amount and description for the next entry.
                    edtamt.setText(null);
                    descrp.setText("");

                    // When an interstitial is ready it is shown, and the buttons are enabled only
                    // when it closes or reports a load failure. Otherwise they are enabled at
                    // once; any ad progress dialog still showing is closed in both paths.
                    if (Adsviewer.interstitialAd.isLoaded()) {
                        Adsviewer.interstitialAd.show();

                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }

                                pauseclick(false);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);

                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }

                                pauseclick(false);
                            }
                        });

                    } else {

                        if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                            Adsviewer.progressDialog.dismiss();
                        }

                        pauseclick(false);
                    }

                } else {
                    // If the customer query fails, the dialog is closed, the amount is cleared and
                    // the buttons are enabled; the shared list keeps its old contents.
                    progressDg.dismiss();
                    edtamt.setText(null);
                    pauseclick(false);
                }
            }
        });

    }

    /**
     * Reads the user document and saves each profile field under its preference key. The next
     * updateuser then adds to the server's current Credit and Debit, and getCust runs only after
     * this read succeeds.
     */
    private void getdata() {
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable")
                .collection("UserRegistration").document(DataProccessor.getStr("ID")).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot result = task.getResult();
                    DataProccessor.setStr("ID", String.valueOf(result.get("userId")));
                    DataProccessor.setStr("username", String.valueOf(result.get("userName")));
                    DataProccessor.setStr("email", String.valueOf(result.get("userEmail")));
                    DataProccessor.setStr("number", String.valueOf(result.get("userPhone")));
                    DataProccessor.setStr("password", String.valueOf(result.get("userpassword")));
                    DataProccessor.setStr("Credit", String.valueOf(result.get("usercredit")));
                    DataProccessor.setStr("Debit", String.valueOf(result.get("userdebit")));
                    DataProccessor.setStr("profile", String.valueOf(result.get("userProfile")));

                    getCust();

                } else {
                    // If the read fails, the transaction flow still ends here so the screen does
                    // not stay blocked.
                    progressDg.dismiss();
                    edtamt.setText(null);
                    pauseclick(false);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // A new interstitial is requested on every resume, so getCust has a fresh ad to check.
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), DirecttransactionActivity.this);

        // Guards against registering twice, because onResume can run again before onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A new receiver is created on each resume and removed in onPause, so it is live only
        // while the screen is in front.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    /**
     * Replaces the shared Adsviewer.interstitialAd that getCust checks. In test mode the unit id
     * comes from resources; otherwise it comes from the stored "interstialId", unless that value
     * reads "defValue".
     */
    public void loadAds() {

        Adsviewer.interstitialAd = new InterstitialAd(this);

        String id;
        if (ShoterUtils.isForTest) {
            id = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            id = ((DataProccessor.getStr("interstialId").equals("defValue")) ?
                    getResources().getString(R.string.interstitial_ad_unit_id) :
                    DataProccessor.getStr("interstialId"));
        }

        Adsviewer.interstitialAd.setAdUnitId(id);

        // Devices registered here receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();

        Adsviewer.interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(reciever);
    }

    @Override
    protected void onStop() {
        // Pairs with the EventBus registration in onResume; events are no longer delivered once
        // the screen is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Chooses a dialog by which event fields are set. A non-empty live value shows it with the
     * description; otherwise a non-empty key shows a title-only dialog; otherwise the url and
     * image are used. The dialog is always built on the UI thread, because the event may arrive on
     * the poster's thread. Exceptions are swallowed, both from reading the event and from building
     * the dialog.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {

        try {

            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), DirecttransactionActivity.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ex) {

                        }
                    }
                });
            } else if (!(event.getKey() == null) && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), DirecttransactionActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ex) {

                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), DirecttransactionActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {

                        }
                    }
                });
            }

        } catch (final Exception ignored) {

        }
    }
}
