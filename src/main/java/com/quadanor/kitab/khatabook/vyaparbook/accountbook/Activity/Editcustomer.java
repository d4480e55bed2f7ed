/*
 * Edits one customer entry from a serialized list passed in the launching intent, and can also
 * soft-delete that customer. onCreate reads the list and index through getData before initView
 * fills the fields from that entry. A tap on update runs checked, then either waits for the shared
 * interstitial to close or fail, or goes straight to updatecust; updatecust looks for a duplicate
 * phone in Firestore, writes the change, and getCust then rebuilds the shared CommonObject.data
 * list and closes the screen. The delete path marks the document inactive and ends in the same
 * getCust reload. onResume loads a new interstitial, registers for EventBus notifications and a
 * network receiver, and onPause and onStop undo those registrations.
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

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for both buttons and the text watcher for all three input fields,
 * so one onClick and one onTextChanged handle every view.
 */
public class Editcustomer extends AppCompatActivity implements View.OnClickListener, TextWatcher {


    private TextInputEditText username, phone, whtphone;
    private TextInputLayout layoutusername, layoutphone, layoutwhtphone;
    private TextView update, deleteacct;
    /**
     * Index into customerdata of the entry being edited; it stays 0 when the intent has no such
     * extra.
     */
    private int pos;
    /**
     * The list handed over by the caller; only the entry at pos is read, compared or used for its
     * document ID.
     */
    private ArrayList<CustomerModel> customerdata;
    /**
     * Replaced each time updatecust or the delete branch runs; the Firestore callbacks dismiss
     * whichever instance is current at that moment.
     */
    private ProgressDialog progressDg;
    private LinearLayout banner;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so each registration
     * matches one foreground period.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        CommonObject.setDefaultTheme(this);



        // status bar text ko black krne k liye
        if (!DataProccessor.getNightMode(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        else
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));

        CommonObject.setLocale(DataProccessor.getStr("loadlang"), this);
        setContentView(R.layout.activity_editcustomer);

        // Must run before initView, because setText reads customerdata and pos.
        getData();
        initView();

        // banner is only assigned inside initView, so this call has to come after it.
        Adsviewer.showBannerAds(this,banner, "50");

    }

    private void initView() {

        username = findViewById(R.id.input_username);
        phone = findViewById(R.id.input_phone);
        whtphone = findViewById(R.id.input_whtphone);
        layoutusername = findViewById(R.id.input_layout_username);
        layoutphone = findViewById(R.id.input_layout_phone);
        layoutwhtphone = findViewById(R.id.input_layout_whtphone);
        update=findViewById(R.id.tv_signin);
        banner=findViewById(R.id.ll_banner13);
        deleteacct=findViewById(R.id.deleteacct);

        // Fills the fields before the text watchers are attached below, so the prefill does not
        // trigger onTextChanged.
        setText();

        update.setOnClickListener(this);
        deleteacct.setOnClickListener(this);
        username.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        whtphone.addTextChangedListener( this );
    }

    private void setText() {
        // Concatenating with an empty string turns a null field into the text "null" instead of
        // throwing.
        username.setText(customerdata.get( pos ).username+"");
        phone.setText( customerdata.get( pos ).phone+"" );
        whtphone.setText( customerdata.get( pos ).whatsappnumber+"" );

    }

    private void getData() {
        if (getIntent().getExtras()!=null){
            // Falls back to position 0 when the extra is absent.
            pos=getIntent().getIntExtra("customerdataposition",0);
            customerdata= (ArrayList<CustomerModel>) getIntent().getSerializableExtra("customerdata");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the update and delete views are given this listener, so the default branch does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_signin:
                if (checked()) {

                    // This blocks a second tap from starting another ad and another write. The
                    // button is made clickable again only when the lookup or the write fails or the
                    // number is taken, since a finished update closes the screen.
                    update.setClickable( false );

                    // The isLoaded check below decides whether the update waits for the ad or runs
                    // immediately.
                    Adsviewer.showInterAds(this, null);
                    // With no ad loaded, any progress dialog left open by Adsviewer is closed
                    // first, so only this screen's dialog shows during the update.
                    if (!Adsviewer.interstitialAd.isLoaded()) {

                        if (Adsviewer.progressDialog != null &&
                                Adsviewer.progressDialog.isShowing()) {
                            Adsviewer.progressDialog.dismiss();
                        }

                        updatecust( username.getText().toString(),phone.getText().toString(), whtphone.getText().toString() );

                    }
                    else {

//     ads diikhayege fir hi update krege
                        Adsviewer.interstitialAd.setAdListener( new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (Adsviewer.progressDialog != null &&
                                        Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }

                                updatecust(username.getText().toString(),phone.getText().toString(), whtphone.getText().toString());


                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad( loadAdError );
                                if (Adsviewer.progressDialog != null &&
                                        Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }
                                updatecust(username.getText().toString(),phone.getText().toString(), whtphone.getText().toString());

                            }
                        } );
                    }



                }


                break;

            case R.id.deleteacct:

                try {
                    // The catch block repeats the same construction and show once if the first
                    // attempt throws.
                    progressDg = new ProgressDialog(Editcustomer.this,R.style.AppCompatAlertDialogStyle);
                    progressDg.setMessage("Please Wait..");
                    progressDg.setCancelable(false);
                    progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDg.show();
                }
                catch (Exception ce){
                    ce.printStackTrace();
                    Log.d("TAG", "onClick: " + ce.getMessage());

                    progressDg = new ProgressDialog(Editcustomer.this,R.style.AppCompatAlertDialogStyle);
                    progressDg.setMessage("Please Wait..");
                    progressDg.setCancelable(false);
                    progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDg.show();
                }

                // A soft delete: the document is kept and custactive is set to the string "false",
                // which getCust later filters out because it keeps only "true".
                Map<String, Object> custlist = new HashMap<>();
                custlist.put("custactive", "false");

                // Targets the document whose ID is stored in the selected list entry.
                MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable")
                        .collection("CustomerRegistration").document(customerdata.get(pos).ID)
                        .update(custlist)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            // onComplete runs on success and on failure alike. The toast and the
                            // list refresh happen only on success.
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                if (task.isSuccessful()) {
                                    Toast.makeText(Editcustomer.this,
                                           customerdata.get(pos).username+" remove successful", Toast.LENGTH_LONG).show();
                                    // getCust dismisses the dialog and closes the screen once the
                                    // list is reloaded.
                                    getCust();
                                } else {
                                    // On failure the screen stays open so the user can try the
                                    // delete again.
                                    progressDg.dismiss();
                                    Toast.makeText(Editcustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;

            default:

                break;
        }
    }

    /**
     * The dialog shown here stays up until getCust finishes, or until the lookup or the write fails
     * or the number is taken. It shows a dialog the same way as the delete branch.
     */
    private void updatecust(String name, String phone, String whtphone) {
        // As in the delete branch, a throw while creating or showing the dialog leads to one more
        // identical attempt.
        try {
            progressDg = new ProgressDialog(Editcustomer.this,R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        catch (Exception ce){
            ce.printStackTrace();
            Log.d("TAG", "onClick: " + ce.getMessage());
            progressDg = new ProgressDialog(Editcustomer.this,R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }

        // This looks for an existing entry with the stored "ID" as userid and the new phone as
        // custPhone before writing. An empty result goes straight to the update.
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").
                collection("CustomerRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .whereEqualTo("custPhone", phone)
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // No customer of this user has the new phone, so the write can go ahead.
                if (queryDocumentSnapshots.size() == 0) {
                    // Only name, phone and WhatsApp number are written; custCredit, custDebit and
                    // custactive keep their stored values.
                    Map<String, Object> custlist = new HashMap<>();
                    custlist.put("custName", name);
                    custlist.put("custPhone", phone);
                    custlist.put("custWp", whtphone);

                    MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").
                            collection("CustomerRegistration")
                            .document(customerdata.get(pos).ID)
                            .update(custlist)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(Editcustomer.this, "Update Successfull", Toast.LENGTH_LONG).show();
                                    getCust();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception m) {
                                    // Re-enables the button because the screen stays open after a
                                    // failed write.
                                    progressDg.dismiss();
                                    update.setClickable(true);
                                    Toast.makeText(Editcustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
                else {
                    // Only the first matching document is checked. If it is the customer being
                    // edited, the phone is that customer's own number and the write proceeds.
                    // Example: customer "a1" keeps phone 9876543210 and changes only the name, so
                    // the query returns "a1" and the IDs match. If another customer "b2" already
                    // holds that number, the IDs differ and the duplicate message is shown.
                    if (customerdata.get(pos).ID.equals(queryDocumentSnapshots.getDocuments().get(0).get("custId"))) {
                        Map<String, Object> custlist = new HashMap<>();
                        custlist.put("custName", name);
                        custlist.put("custPhone", phone);
                        custlist.put("custWp", whtphone);

                        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").
                                collection("CustomerRegistration")
                                .document(customerdata.get(pos).ID)
                                .update(custlist)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(Editcustomer.this, "Update Successfull", Toast.LENGTH_LONG).show();
                                        getCust();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception m) {
                                        progressDg.dismiss();
                                        update.setClickable(true);
                                        Toast.makeText(Editcustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    } else {
                        // Nothing is written or reloaded here; the dialog closes and the button is
                        // usable again.
                        progressDg.dismiss();
                        update.setClickable(true);
                        Toast.makeText(Editcustomer.this,
                                "The number of your customer is already added by you..", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception m) {
                // The lookup failed, so no write is attempted and the button is re-enabled.
                Log.d("TAG", "onFailure: " + m.getMessage());
                progressDg.dismiss();
                update.setClickable(true);
                Toast.makeText(Editcustomer.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void getCust(){
        // Fetches every customer of the current user; active customers are filtered on the client
        // below.
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").
                collection("CustomerRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {

                    // The shared list is rebuilt from scratch. Only a successful query clears it
                    // and refills it; either way the dialog is dismissed and the screen closed.
                    CommonObject.data.clear();

                    for (int i = 0; i < task.getResult().getDocuments().size(); i++) {

                        // custactive is compared as a string, so a customer soft-deleted by the
                        // delete branch does not return to the list.
                        if (task.getResult().getDocuments().get(i).get("custactive").toString().equals("true")) {

                            // String.valueOf turns a missing field into the text "null" rather
                            // than null.
                            CustomerModel model = new CustomerModel(
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custId")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custName")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custPhone")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custWp")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custCredit")),
                                    String.valueOf(task.getResult().getDocuments().get(i).get("custDebit")));


                            // CommonObject.data is shared outside this screen, and this is the
                            // only place here that refills it.
                            CommonObject.data.add(model);
                        }
                    }

                    try {
                        progressDg.dismiss();
                    }

                    catch (Exception e){
                        progressDg.dismiss();
                    }



                    // Closes the screen once the shared list holds only the active customers from
                    // this query.
                    finish();
                } else {
                    // A failed reload leaves CommonObject.data unchanged, but the screen still
                    // closes because the write itself has already finished.
                    progressDg.dismiss();
                    finish();
                }
            }
        });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Since one watcher serves all three fields, focus decides which layout's error is cleared
        // as the user types.
        if (username.hasFocus()) {
            layoutusername.setError("");
        }
        if (phone.hasFocus()) {
            layoutphone.setError("");
        }
        if (whtphone.hasFocus()) {
            layoutwhtphone.setError("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks run in order and stop at the first failure, which sets that layout's error and
     * focuses it: name present, phone present and exactly 10 characters long, WhatsApp number the
     * same, then at least one value different from the stored entry. Example: phone "98765" has
     * length 5, not 10, so the valid-number error is shown and false is returned.
     */
    private boolean checked() {

        if (username.getText().toString().isEmpty()) {

            layoutusername.setError(getResources().getString(R.string.enterusername));
            layoutusername.requestFocus();

            return false;
        }

        if (phone.getText().toString().isEmpty()) {

            layoutphone.setError(getResources().getString(R.string.enterphone));
            layoutphone.requestFocus();

            return false;
        }

        // Only the length is checked here; the characters themselves are not checked.
        if(phone.getText().toString().length()!=10){

            layoutphone.setError(getResources().getString(R.string.entervalidnumber));
            layoutphone.requestFocus();

            return false;

        }
        if (whtphone.getText().toString().isEmpty()) {

            layoutwhtphone.setError(getResources().getString(R.string.enterphone));
            layoutwhtphone.requestFocus();

            return false;
        }

        if(whtphone.getText().toString().length()!=10){

            layoutwhtphone.setError(getResources().getString(R.string.entervalidnumber));
            layoutwhtphone.requestFocus();

            return false;

        }

        // With all three values unchanged, no ad is shown and nothing is written; the toast
        // explains why nothing happened.
        if (username.getText().toString().equals(customerdata.get(pos).username) &&
                phone.getText().toString().equals(customerdata.get(pos).phone)&&
                whtphone.getText().toString().equals(customerdata.get(pos).whatsappnumber)){
            Toast.makeText(Editcustomer.this,"No Data Change to update",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /* for eventbus */
    @Override
    protected void onResume() {

        // Builds a new interstitial each time the screen resumes, replacing the shared
        // Adsviewer.interstitialAd that onClick checks and listens to.
        loadAds();
        super.onResume();
        // onResume can run again after onPause without an onStop in between, and EventBus throws
        // if the same subscriber registers twice, so this guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // for networkreciever

         reciever = new NetworkChangeReceiver();
        // Listens for the actions in MyApplication.intentFilter only while the screen is in the
        // foreground.
        registerReceiver(
                reciever,
                MyApplication.intentFilter
        );

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Matches the registration in onResume; unregistering a receiver that was never registered
        // would throw.
        unregisterReceiver(reciever);
    }

    @Override
    protected void onStop() {
        // Matches the register call guarded in onResume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Picks one of three dialogs: a non-empty live value shows the live dialog with its
     * description, otherwise a non-empty key shows a dialog with the key and title, and otherwise
     * a dialog is built from the URL, image URL, description and title. Each is posted with
     * runOnUiThread because the event may arrive on another thread.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // A null live value throws here and the outer catch swallows it, so no dialog appears
            // for that event.
            if (!event.getLive().isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(),
                                    "",
                                    event.getDescription(),
                                    event.getTitle(),
                                    Editcustomer.this,
                                    true,
                                    R.drawable.app_icon,
                                    MainActivity.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });
            } else {
                if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getKey(),
                                        "",
                                        "",
                                        event.getTitle(),
                                        Editcustomer.this,
                                        false,
                                        R.drawable.app_icon,
                                        MainActivity.class);
                            } catch (IllegalArgumentException e) {

                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getUrl(),
                                        event.getImageurl(),
                                        event.getDescription(),
                                        event.getTitle(),
                                        Editcustomer.this,
                                        false,
                                        R.drawable.app_icon,
                                        MainActivity.class);
                            } catch (IllegalArgumentException e) {

                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The ad unit ID comes from the string resource in test mode, or when the stored
     * "interstialId" equals "defValue"; otherwise the stored ID is used.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd( this );

        String adID =  ShoterUtils.isForTest?this.getResources().getString( R.string.interstitial_ad_unit_id ):
                DataProccessor.getStr("interstialId").equals("defValue")?this.getResources().getString( R.string.interstitial_ad_unit_id )
                        :DataProccessor.getStr( "interstialId" );

        Adsviewer.interstitialAd.setAdUnitId( adID );
        // The request lists two test devices, one fixed and one taken from
        // ShoterUtils.admobTestDeviceId.
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice( "FF8F84EC511D447310ABB0EFDCF20A6F" ).addTestDevice( ShoterUtils.admobTestDeviceId ).build();
        Adsviewer.interstitialAd.loadAd( adRequest );

    }
}
