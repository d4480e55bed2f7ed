/*
 * Signs a user in against a Firestore registration collection, then moves any customers and
 * transactions held in the local database up to Firestore before opening the start screen. A
 * sign-in click validates the fields, queries the user by email, checks the password, saves the
 * account details through DataProccessor and calls getcust. getcust starts one upload per
 * customer; the last customer upload to finish calls addtransaction, and the last transaction
 * upload to finish clears the local tables and opens StartActivity. The counters and lists on the
 * activity carry that progress between asynchronous callbacks, so they are reset at the start of
 * each upload pass. The activity also loads an interstitial ad, listens for network changes while
 * resumed and shows notification dialogs received over EventBus.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TranModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CheckCustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for both text buttons and its own TextWatcher for both input
 * fields, so the listener methods below tell views apart by id or by focus.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private TextInputEditText username, password;
    private TextInputLayout layoutusername, layoutpassword;
    private TextView signin;
    private TextView signup;
    private ProgressDialog progressDg;
    private LinearLayout banner;
    /**
     * Created anew in every onResume and unregistered in onPause, so each registration has one
     * matching unregister.
     */
    private NetworkChangeReceiver reciever;
    /**
     * Local transactions read in getcust; its size is the number of addtran uploads that must
     * succeed before the login finishes.
     */
    List<TranModel> trandata = new ArrayList<>();
    List<CustomerModel> custdata = new ArrayList<>();
    /**
     * Pairs each local customer ID with the Firestore document id created for it. It fills as
     * customer uploads finish, and addtran reads it to link a transaction to its uploaded
     * customer.
     */
    List<CheckCustomerModel> custdatacheck = new ArrayList<>();
    /**
     * Number of local customers to upload; custcount climbs toward it and equality triggers
     * addtransaction. With 3 customers, the third finished update makes custcount 3 and starts the
     * transaction uploads.
     */
    private int custsize = 0;
    private int custcount = 0;
    /**
     * Counts finished transaction uploads and is compared with trandata.size() to detect the last
     * one.
     */
    private int trancount = 0;

    /**
     * Theme, status bar colours and locale are applied before setContentView, ahead of inflating
     * the layout, and the saved email, if any, is prefilled afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonObject.setDefaultTheme(LoginActivity.this);


        // In day mode the status bar takes the light card colour, and
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches its icons to dark so they stay visible; night
        // mode only changes the colour.
        if (!DataProccessor.getNightMode(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));
        }
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), LoginActivity.this);
        setContentView(R.layout.activity_login);
        initView();
        // Prefills the email field when the stored value is not the "defValue" string, which this
        // code treats as no email saved; onResume repeats the same step.
        if (!DataProccessor.getStr("email").equals("defValue") && DataProccessor.getStr("email") != null) {
            username.setText(DataProccessor.getStr("email"));
        }
    }

    /**
     * Looks up the views and wires listeners. It must run after setContentView, since findViewById
     * searches the inflated layout.
     */
    private void initView() {
        username = findViewById(R.id.input_username);
        password = findViewById(R.id.input_password);
        layoutusername = findViewById(R.id.input_layout_username);
        layoutpassword = findViewById(R.id.input_layout_password);
        signin = findViewById(R.id.tv_signin);
        signup = findViewById(R.id.signup);
        banner = findViewById(R.id.ll_banner);

        // The password input type together with the transformation method masks typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        signin.setOnClickListener(this);
        signup.setOnClickListener(this);
        username.addTextChangedListener(this);
        password.addTextChangedListener(this);
    }

    /**
     * finishAffinity closes this activity along with those beneath it in the task, so Back leaves
     * the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Sign-in runs the whole login and upload chain; sign-up only opens Registration.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signin:
                if (checkValue()) {
                    // Disabled for the length of the request so a second tap cannot start a
                    // parallel query. Each error branch and failure listener below makes it
                    // clickable again.
                    signin.setClickable(false);
                    try {
                        // A non-cancelable spinner blocks the screen until a callback dismisses
                        // it; the catch builds and shows it a second time if the first attempt
                        // throws.
                        progressDg = new ProgressDialog(LoginActivity.this, R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("TAG", "onClick: " + e.getMessage());
                        progressDg = new ProgressDialog(LoginActivity.this, R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    }
                    // Looks up registration documents whose userEmail equals the typed text
                    // exactly; only the first match is read below.
                    MyApplication.firestoreDB
                            .collection("Vyaparbook")
                            .document("UserTable")
                            .collection("UserRegistration")
                            .whereEqualTo("userEmail", username.getText().toString())
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    // An empty result means no account has this email.
                                    if (queryDocumentSnapshots.size() != 0) {
                                        // Reads useractive as text; any value other than "true"
                                        // gets the same not-registered message as a missing
                                        // account.
                                        String useractive = queryDocumentSnapshots.getDocuments().get(0).get("useractive").toString();
                                        if (useractive.equals("true")) {
                                            // CommonObject.checkPassword decides whether the typed
                                            // password matches the stored userpassword value, with
                                            // or without the "pbkdf2:" prefix.
                                            if (CommonObject.checkPassword(password.getText().toString(), queryDocumentSnapshots.getDocuments().get(0).get("userpassword"))) {
                                                String stored = String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userpassword"));
                                                if (!stored.startsWith("pbkdf2:")) {
                                                    // an account stored before passwords were hashed: its hash takes the plain text's place
                                                    stored = CommonObject.hashPassword(password.getText().toString());
                                                    Map<String, Object> hashed = new HashMap<>();
                                                    hashed.put("userpassword", stored);
                                                    // The update runs asynchronously and nothing waits
                                                    // on it, so the login continues at once.
                                                    MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration")
                                                            .document(queryDocumentSnapshots.getDocuments().get(0).getId()).update(hashed);
                                                }
                                                try {
                                                    progressDg.dismiss();
                                                } catch (Exception e) {
                                                    progressDg.dismiss();
                                                }
                                                // Copies the account fields into local storage. The
                                                // ID saved here is what addcust and addtran put in
                                                // each uploaded document's userid, so it must be set
                                                // before getcust runs.
                                                DataProccessor.setStr("ID", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userId")));
                                                DataProccessor.setStr("username", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userName")));
                                                DataProccessor.setStr("email", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userEmail")));
                                                DataProccessor.setStr("number", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userPhone")));
                                                // Saves stored, the prefixed value after any
                                                // migration above, not the typed password.
                                                DataProccessor.setStr("password", stored);
                                                DataProccessor.setStr("Credit", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("usercredit")));
                                                DataProccessor.setStr("Debit", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userdebit")));
                                                DataProccessor.setStr("profile", String.valueOf(queryDocumentSnapshots.getDocuments().get(0).get("userProfile")));
                                                // Starts uploading local data; the activity finishes
                                                // only once that chain completes.
                                                getcust();
                                            } else {
                                                try {
                                                    progressDg.dismiss();
                                                } catch (Exception e) {
                                                    progressDg.dismiss();
                                                }
                                                Toast.makeText(LoginActivity.this, "Invalid Password . Please try again...", Toast.LENGTH_SHORT).show();
                                                signin.setClickable(true);
                                            }
                                        } else {
                                            try {
                                                progressDg.dismiss();
                                            } catch (Exception e) {
                                                progressDg.dismiss();
                                            }
                                            Toast.makeText(LoginActivity.this, "Email id is not Registered with " + getResources().getString(R.string.app_name) + " .", Toast.LENGTH_SHORT).show();
                                            signin.setClickable(true);
                                        }
                                    } else {
                                        try {
                                            progressDg.dismiss();
                                        } catch (Exception e) {
                                            progressDg.dismiss();
                                        }
                                        Toast.makeText(LoginActivity.this, "Email id is not Registered with " + getResources().getString(R.string.app_name) + " .", Toast.LENGTH_SHORT).show();
                                        signin.setClickable(true);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        // A failed query gets a generic message and re-enables sign-in.
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            try {
                                progressDg.dismiss();
                            } catch (Exception e1) {
                                progressDg.dismiss();
                            }
                            Toast.makeText(LoginActivity.this, "Username or Password is Invalid." , Toast.LENGTH_SHORT).show();
                            signin.setClickable(true);
                            Log.d("TAG", "onFailure: " + e.getMessage());
                        }
                    });
                }
                break;
            case R.id.signup:
                Intent i = new Intent(LoginActivity.this, Registration.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Reloads local customers and transactions, resets the counters and starts one customer upload
     * per row. With no customers it clears both local tables and finishes the login right away.
     */
    private void getcust() {
        trandata.clear();
        // clear() empties the list from a previous pass before the field is reassigned to the list
        // the database returns.
        trandata = MyApplication.database.getAllTran();
        custdata.clear();
        custdata = MyApplication.database.getAllCustomerdata();
        custsize = custdata.size();
        custcount = 0; // a sign-in tried again after a failed upload counts anew
        trancount = 0;
        custdatacheck.clear();
        // All uploads start at once and may finish in any order, so custcount, not the loop,
        // decides when the last has finished.
        if (custdata.size() != 0) {
            for (CustomerModel customerModel : custdata) {
                addcust(customerModel);
            }
        } else {
            // With no customers, local transactions are deleted too, so none of them is uploaded.
            MyApplication.database.deletetable("cust");
            MyApplication.database.deletetable("tran");
            try {
                progressDg.dismiss();
            } catch (Exception e) {
                progressDg.dismiss();
            }
            // The LoginSuccesfull flag is set before StartActivity opens; the transaction path
            // sets it as well.
            DataProccessor.setBool("LoginSuccesfull", true);
            Intent i = new Intent(LoginActivity.this, StartActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Uploads one customer in two steps: add creates a document with an empty custId, then update
     * writes the generated document id into custId so the document holds its own id.
     */
    private void addcust(CustomerModel customerModel) {
        Map<String, Object> customer = new HashMap<>();
        customer.put("custId", "");
        customer.put("custName", customerModel.username);
        customer.put("custPhone", customerModel.phone);
        customer.put("custWp", customerModel.whatsappnumber);
        customer.put("custCredit", customerModel.Credit);
        customer.put("custDebit", customerModel.Debit);
        customer.put("custactive", "true");
        // Ties the customer to the signed-in account through the ID saved at sign-in.
        customer.put("userid", DataProccessor.getStr("ID"));
        MyApplication.firestoreDB
                .collection("Vyaparbook")
                .document("CustomerTable")
                .collection("CustomerRegistration")
                .add(customer)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Map<String, Object> uid = new HashMap<>();
                        uid.put("custId", documentReference.getId());
                        MyApplication.firestoreDB
                                .collection("Vyaparbook")
                                .document("CustomerTable")
                                .collection("CustomerRegistration")
                                .document(documentReference.getId())
                                .update(uid)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Records the local ID with the new Firestore id before
                                        // counting, so when custcount reaches custsize every
                                        // customer's mapping is present for addtran.
                                        custdatacheck.add(new CheckCustomerModel(customerModel.ID, customerModel.username, customerModel.phone, customerModel.whatsappnumber, customerModel.Credit, customerModel.Debit, documentReference.getId()));
                                        custcount = custcount + 1;
                                        // upload transactions once every customer has been stored
                                        if (custsize == custcount) {
                                            addtransaction();
                                        }
                                    }
                                });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("TAG", "onFailure: " + e.getMessage());
                        try {
                            progressDg.dismiss();
                        } catch (Exception e1) {
                            progressDg.dismiss();
                        }
                        // On a failed add the dialog closes and sign-in is enabled again.
                        // custcount then stops short of custsize, so addtransaction is not called
                        // in this pass.
                        Toast.makeText(LoginActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        signin.setClickable(true);
                    }
                });
    }

    /**
     * Called from the customer upload that brings custcount to custsize. With no transactions it
     * deletes the customer table and re-enters getcust, and the loop below then runs zero times.
     * Otherwise it starts one upload per transaction.
     */
    private void addtransaction() {
        if (trandata.size() == 0) {
            // no transactions to upload: getcust now finds no customers and finishes the login
            MyApplication.database.deletetable("cust");
            getcust();
        }
        for (int i = 0; i < trandata.size(); i++) {
            addtran(trandata.get(i));
        }
    }

    /**
     * Builds a transaction document and uploads it the same two-step way as addcust, with TranId
     * filled in by the update.
     */
    private void addtran(TranModel tran) {
        Map<String, Object> transaction = new HashMap<>();
        // Finds the uploaded customer whose local ID equals the transaction's custoid and copies
        // its Firestore id and name. If custoid equals the second entry's ID, that entry's
        // firebaseid becomes Trancustid; if nothing matches, both keys are left out.
        for (int j = 0; j < custdatacheck.size(); j++) {
            if (tran.custoid.equals(custdatacheck.get(j).ID)) {
                transaction.put("Trancustid", custdatacheck.get(j).firebaseid);
                transaction.put("Trancustname", custdatacheck.get(j).username);
            }
        }
        transaction.put("TranId", "");
        transaction.put("TranPhone", tran.custophone);
        transaction.put("Trandesc", tran.desc);
        transaction.put("Tranamount", tran.amount);
        transaction.put("Trandate", tran.datetime);
        // Tranusername and userid come from the values saved at sign-in.
        transaction.put("Tranusername", DataProccessor.getStr("username"));
        transaction.put("userid", DataProccessor.getStr("ID"));
        MyApplication.firestoreDB
                .collection("Vyaparbook")
                .document("TransactionTable")
                .collection("TransactionRegistration")
                .add(transaction)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Map<String, Object> uid = new HashMap<>();
                        uid.put("TranId", documentReference.getId());
                        MyApplication.firestoreDB
                                .collection("Vyaparbook")
                                .document("TransactionTable")
                                .collection("TransactionRegistration")
                                .document(documentReference.getId())
                                .update(uid)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Only the upload that brings trancount to trandata.size()
                                        // continues. With 5 transactions, the first four to finish
                                        // return here and the fifth clears the local tables and
                                        // opens StartActivity.
                                        trancount = trancount + 1;
                                        if (trancount != trandata.size()) {
                                            return;
                                        }
                                        // Local customer and transaction tables are deleted only
                                        // after every transaction update has succeeded.
                                        MyApplication.database.deletetable("cust");
                                        MyApplication.database.deletetable("tran");
                                        try {
                                            progressDg.dismiss();
                                        } catch (Exception e) {
                                            progressDg.dismiss();
                                        }
                                        Intent i = new Intent(LoginActivity.this, StartActivity.class);
                                        DataProccessor.setBool("LoginSuccesfull", true);
                                        startActivity(i);
                                        finish();
                                    }
                                });

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("TAG", "onFailure: " + e.getMessage());
                        try {
                            progressDg.dismiss();
                        } catch (Exception e1) {
                            progressDg.dismiss();
                        }
                        // A failed add ends the pass: trancount cannot reach trandata.size(), so
                        // the activity stays open with sign-in enabled and the local tables are
                        // kept.
                        Toast.makeText(LoginActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        signin.setClickable(true);
                    }
                });
    }


    private void login(final String email, final String password) {
        new ArrayList<>();
    }


    /**
     * Validates the fields before any network call, setting the first error on its input layout
     * and focusing it. It returns true only when both fields are filled and the password is
     * exactly 7 characters long.
     */
    private boolean checkValue() {
        if (username.getText().toString().isEmpty()) {
            layoutusername.setError(getResources().getString(R.string.enterusername));
            layoutusername.requestFocus();
            return false;
        }
        if (password.getText().toString().isEmpty()) {
            layoutpassword.setError(getResources().getString(R.string.enterpass));
            layoutpassword.requestFocus();
            return false;
        }
        // Any length other than 7, shorter or longer, is rejected with the passlength message.
        if (password.getText().toString().length() != 7) {
            layoutpassword.setError(getResources().getString(R.string.passlength));
            layoutpassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Clears the error on whichever field has focus as the user types, so an error set by
     * checkValue disappears on the next edit.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (username.hasFocus()) {
            layoutusername.setError(null);
        }
        if (password.hasFocus()) {
            layoutpassword.setError(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Each time the screen returns to the front, reloads the ad, reapplies the locale and
     * prefilled email, and registers for EventBus and network events.
     */
    @Override
    protected void onResume() {
        loadAds();

        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), LoginActivity.this);
        if (!DataProccessor.getStr("email").equals("defValue") && DataProccessor.getStr("email") != null) {
            username.setText(DataProccessor.getStr("email"));
        }
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // Registered with MyApplication.intentFilter; onPause unregisters this same instance.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }

    /**
     * Replaces the shared Adsviewer.interstitialAd with a new ad and starts loading it. The unit
     * id is the resource value when ShoterUtils.isForTest is set or the stored "interstialId"
     * equals "defValue"; otherwise the stored id is used.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(LoginActivity.this);
        // initialize interstitial ads and set his ad unit id value
        String interstitial_add_id = ShoterUtils.isForTest ?
                getResources().getString(R.string.interstitial_ad_unit_id) :
                DataProccessor.getStr("interstialId").equals("defValue") ?
                        getResources().getString(R.string.interstitial_ad_unit_id) :
                        DataProccessor.getStr("interstialId");
        Adsviewer.interstitialAd.setAdUnitId(interstitial_add_id);
        // ad request
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build());
    }

    /**
     * Unregisters from EventBus on stop; onResume registers again, guarded by isRegistered.
     */
    @Override
    protected void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Turns a NotificationEvent into a dialog: a non-empty live value wins, then a non-empty key,
     * otherwise the url and image url. Each dialog is built inside runOnUiThread because EventBus
     * delivers by default on the posting thread, which need not be the main thread.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // Any exception while reading the event is swallowed by the outer catch, and no dialog
            // is shown.
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The live branch passes the description and true as the flag; an
                            // IllegalArgumentException from setDialog is ignored.
                            ShoterUtils
                                    .setDialog(event.getLive(), "", event.getDescription()
                                            , event.getTitle(), LoginActivity.this, true
                                            , R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                // Key branch: shows the key and title only, with the flag false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils
                                    .setDialog(event.getKey(), "", "", event.getTitle()
                                            , LoginActivity.this
                                            , false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else {
                // Fallback branch: passes url, image url, description and title, with the flag
                // false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils
                                    .setDialog(event.getUrl(), event.getImageurl(), event.getDescription()
                                            , event.getTitle(), LoginActivity.this
                                            , false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }
}
