/*
 * Collects a customer's name, phone and WhatsApp number, validates them, and saves a new customer
 * record to Firestore under the signed-in user's id. A tap on the add button runs checked(), may
 * show an interstitial ad first, then addcust looks for a duplicate phone, AddCust writes the
 * record and stores its generated id back into it, and getCust reloads the shared
 * CommonObject.data list before the screen finishes. The progress dialog and the button's
 * clickable state are shared by all these asynchronous callbacks. onResume reloads the ad,
 * registers the EventBus subscriber and a network receiver; onPause and onStop undo those
 * registrations.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own TextWatcher, so one set of callbacks serves both the name and phone
 * fields; onTextChanged tells them apart by which field has focus.
 */
public class AddCustomer extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    /**
     * The layouts show validation errors, while the edit texts below hold the typed values.
     */
    private TextInputLayout custoname, custophone, custowhatsapp;
    private TextInputEditText username, userphone, userwhatsphone;
    private TextView addcustomer;
    private ProgressDialog progressDg;
    /**
     * A new receiver is created and registered on every onResume and unregistered in onPause, so
     * at most one is registered while the screen is in the foreground.
     */
    private NetworkChangeReceiver reciever;
    /**
     * Filled by Adsviewer.showBannerAds in onCreate, which is why initView must run before that
     * call.
     */
    private LinearLayout banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, since a theme set after inflation would not
        // affect views already created.
        CommonObject.setDefaultTheme(this);
        // In day mode the light-status-bar flag makes the status icons dark so they stay readable
        // on the light colour; night mode keeps the default light icons on the dark colour.
        if (!DataProccessor.getNightMode(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));

        }
        // The saved language from the "loadlang" key is applied before the layout is inflated, so
        // strings resolve in that language.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), AddCustomer.this);
        setContentView(R.layout.activity_add_customer);

        initView();
        Adsviewer.showBannerAds(this, banner, "50");

    }

    private void initView() {
        custoname = findViewById(R.id.input_layout_cusername);
        custophone = findViewById(R.id.input_layout_cuserphone);
        custowhatsapp = findViewById(R.id.input_layout_cuserwhatsapp);

        username = findViewById(R.id.input_cusername);
        userphone = findViewById(R.id.input_cuserphone);
        userwhatsphone = findViewById(R.id.input_cuserwhatsapp);
        addcustomer = findViewById(R.id.txt_addcustomer);
        banner=findViewById(R.id.ll_banner8);

        // Only the add button gets a click listener, and onClick handles only its id.
        addcustomer.setOnClickListener(this);

        // The WhatsApp field gets no watcher, so typing in it never changes the other fields or
        // clears their errors.
        username.addTextChangedListener(this);
        userphone.addTextChangedListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_addcustomer:
                // Disabling the button blocks a second submit while the lookup and writes are
                // running. It is re-enabled only on a duplicate number or a failed lookup or write,
                // because a successful save closes the screen.
                if (checked()) {
                    addcustomer.setClickable(false);
                    // The null second argument is passed to Adsviewer.showInterAds; the branch
                    // below then decides, from whether the shared interstitial has loaded, when
                    // the save starts.
                    Adsviewer.showInterAds(AddCustomer.this, null);
                    // With no loaded ad, any Adsviewer progress dialog is dismissed and the save
                    // starts at once; otherwise the save waits for the ad's callbacks.
                    if (!Adsviewer.interstitialAd.isLoaded()) {
                        if (null != Adsviewer.progressDialog){
                            if (Adsviewer.progressDialog.isShowing()){
                                Adsviewer.progressDialog.dismiss();
                            }
                        }
                        // Field values are read as typed, with no trimming, so the duplicate check
                        // compares the exact phone string.
                        addcust(username.getText().toString(), userphone.getText().toString(), userwhatsphone.getText().toString());
                    } else {
                        // The listener is attached after show(), and the save runs from onAdClosed
                        // or onAdFailedToLoad, so with a loaded ad nothing is written until the ad
                        // reports one of those outcomes.
                        Adsviewer.interstitialAd.show();
                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                if (null != Adsviewer.progressDialog){
                                    if (Adsviewer.progressDialog.isShowing()){
                                        Adsviewer.progressDialog.dismiss();
                                    }
                                }
                                addcust(username.getText().toString(), userphone.getText().toString(), userwhatsphone.getText().toString());

                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (null != Adsviewer.progressDialog){
                                    if (Adsviewer.progressDialog.isShowing()){
                                        Adsviewer.progressDialog.dismiss();
                                    }
                                }
                                addcust(username.getText().toString(), userphone.getText().toString(), userwhatsphone.getText().toString());

                            }
                        });
                    }
                }
                break;
        }

    }

    /**
     * Shows a non-cancelable spinner, then queries for records matching both this user's id and
     * the phone. For example, if the user already stored 9876543210, the query returns one
     * document, so a toast is shown, the spinner closed and the button re-enabled; zero matches go
     * on to AddCust.
     */
    private void addcust(String custname, String custphone, String custwp) {
        try {
            progressDg = new ProgressDialog(AddCustomer.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        } catch (Exception e) {
            progressDg = new ProgressDialog(AddCustomer.this, R.style.AppCompatAlertDialogStyle);
            progressDg.setCancelable(false);
            progressDg.setMessage("Please Wait..");
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }

        // The match is scoped by the "ID" user value, so the same phone saved by a different user
        // does not count as a duplicate.
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .whereEqualTo("custPhone", custphone).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // On the no-match path the spinner is left open; AddCust and getCust close
                        // it later.
                        if (queryDocumentSnapshots.size() != 0) {
                            progressDg.dismiss();
                            addcustomer.setClickable(true);
                            Toast.makeText(AddCustomer.this, "The number of your customer is already added by you..", Toast.LENGTH_SHORT).show();

                        } else {

                            AddCust(custname, custphone, custwp);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed lookup is only logged, with no toast, but the spinner and the button
                // are restored so the user can tap again.
                progressDg.dismiss();
                addcustomer.setClickable(true);
                Log.d("TAG", "onFailure: " + e.getMessage());
            }
        });

    }

    private void AddCust(String custname, String custphone, String custwp) {
        Map<String, Object> data = new HashMap<>();
        data.put("custId", "");
        data.put("custName", custname);
        data.put("custPhone", custphone);
        data.put("custWp", custwp);
        data.put("custCredit", "0");
        data.put("custDebit", "0");
        data.put("custactive", "true");
        data.put("userid", DataProccessor.getStr("ID"));
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable")
                .collection("CustomerRegistration").add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // A fresh map holding only custId, so update() changes that one field and
                        // leaves the rest of the record as written.
                        Map<String, Object> data = new HashMap<>();
                        data.put("custId", documentReference.getId());
                        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable")
                                .collection("CustomerRegistration").document(documentReference.getId()).update(data)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(AddCustomer.this, "Customer Added", Toast.LENGTH_SHORT).show();

                                        // The spinner stays up here; getCust dismisses it and
                                        // closes the screen once the list is reloaded.
                                        getCust();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // If this update fails, the record already exists with an
                                        // empty custId; a retry then finds the stored phone and is
                                        // refused as a duplicate.
                                        progressDg.dismiss();
                                        addcustomer.setClickable(true);
                                        Toast.makeText(AddCustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                progressDg.dismiss();
                addcustomer.setClickable(true);
                Toast.makeText(AddCustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Rebuilds the shared CommonObject.data list with only this user's active customers, then
     * closes the screen. The caller's list reflects the new customer once this finishes; when the
     * read fails the screen closes all the same, the customer being saved.
     */
    private void getCust() {
        // The query filters by user only; inactive customers are dropped in the loop below rather
        // than by the query.
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable")
                .collection("CustomerRegistration").whereEqualTo("userid", DataProccessor.getStr("ID")).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Clearing happens only after a successful read, so a failed query
                            // leaves the previous list in place (the screen still closes).
                            CommonObject.data.clear();

                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {
                                // Only records whose custactive text is exactly "true" are kept;
                                // for example, three records with one set to "false" leave two
                                // entries in the list.
                                if (task.getResult().getDocuments().get(i).get("custactive").toString().equals("true")) {
                                    // Arguments go in the order id, name, phone, WhatsApp, credit,
                                    // debit; String.valueOf turns a missing field into the text
                                    // "null" rather than failing.
                                    CommonObject.data.add(new CustomerModel(
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custId")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custName")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custPhone")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custWp")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custCredit")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custDebit"))
                                    ));

                                }

                            }


                            try {
                                progressDg.dismiss();
                            } catch (Exception e) {

                                progressDg.dismiss();
                            }
                            // Closing returns to the caller, which sees the rebuilt
                            // CommonObject.data.
                            finish();
                        } else {
                            progressDg.dismiss();
                            finish();
                        }

                    }
                });
    }

    /**
     * Checks in order: empty name, empty phone, then a phone that is not exactly 10 characters;
     * the first failure sets an error on its layout, focuses it and returns false. For example,
     * "98765" has length 5 and gets the entervalidnumber error. The WhatsApp number is not
     * checked.
     */
    private boolean checked() {
        if (username.getText().toString().isEmpty()) {
            custoname.setError(getResources().getString(R.string.enterusername));
            custoname.requestFocus();
            return false;
        } else if (userphone.getText().toString().isEmpty()) {
            custophone.setError(getResources().getString(R.string.enterphone));
            custophone.requestFocus();
            return false;
        } else if (userphone.getText().toString().length() != 10) {
            custophone.setError(getResources().getString(R.string.entervalidnumber));
            custophone.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Replaces the shared Adsviewer.interstitialAd with a new, loading ad. In test mode the unit
     * id comes from resources; otherwise the stored "interstialId" is used, except when it equals
     * the string "defValue", in which case the resource id is used too.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(AddCustomer.this);
        String interId = "";
        if (ShoterUtils.isForTest) {
            interId = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            if (DataProccessor.getStr("interstialId").equals("defValue"))
                interId = getResources().getString(R.string.interstitial_ad_unit_id);
            else
                interId = DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(interId);
        // Both device ids are registered as test devices on the request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId).build();
        Adsviewer.interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        // Called on every resume, so onClick always sees the ad object created by the latest
        // resume.
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), AddCustomer.this);
        // The guard is needed because registration lasts until onStop while onResume can run again
        // before that, and EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume; each pause releases the receiver
        // created by the last resume.
        unregisterReceiver(reciever);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (userphone.hasFocus()) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    /**
     * Focus decides which field changed. Editing the phone clears its error and copies the whole
     * text into the WhatsApp field, overwriting anything typed there; editing WhatsApp afterwards
     * keeps its own value because that field has no watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (username.hasFocus()) {
            custoname.setError(null);
        }
        if (userphone.hasFocus()) {
            custophone.setError(null);
            userwhatsphone.setText(s);

        }
    }

    @Override
    protected void onStop() {
        // Registration is undone in onStop, and the next onResume registers again through the
        // guard there.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Picks one of three dialog forms: a non-empty live value shows live text with the description
     * and the only true flag; otherwise a non-empty key shows the key alone; otherwise the URL and
     * image are shown. Each is posted to the UI thread, because EventBus's default mode delivers
     * on the posting thread.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // A null live value throws here, and the outer catch drops the event without showing
            // anything.
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any IllegalArgumentException from building the dialog is swallowed,
                            // so a failed dialog leaves the screen as it was.
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), AddCustomer.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {

                        }
                    }
                });

            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), AddCustomer.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {

                        }
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), AddCustomer.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException d) {

                        }
                    }
                });

            }
        } catch (Exception ex) {


        }
    }
}
