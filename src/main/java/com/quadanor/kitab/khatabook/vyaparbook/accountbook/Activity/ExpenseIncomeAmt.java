/*
 * Records one cash-in or cash-out entry for a customer, then returns to that customer's ledger
 * screen. Customer details and the entry direction arrive as intent extras. On save, the amount is
 * validated and given a sign, then stored as a new Firestore transaction document whose generated
 * id is written back into it. The user's running total and the customer's running total are then
 * updated in parallel, and two shared boolean flags make sure that only after both finish is the
 * user profile re-read into local storage, the active customer list rebuilt and the ledger page
 * reopened. The activity also shows a native ad, preloads an interstitial ad and shows
 * notification dialogs posted on the event bus.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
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
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.CustomerExpensePage;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles click and text-change callbacks itself, so the save button, the back arrow and the
 * amount field all route into methods of this activity.
 */
public class ExpenseIncomeAmt extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * Values copied from the launching intent. custodebit and custocredit are the customer's
     * current totals, and they must parse as whole numbers because updatecust adds the new amount
     * to them.
     */
    String type, title, custoid, custoname, custophone, custodebit, custocredit;
    /**
     * Customer position handed back to the ledger page so it can reopen the same customer; it
     * defaults to 0 when absent.
     */
    int pos;
    private NetworkChangeReceiver reciever;
    private TextInputEditText edtamt, descrp;
    private TextInputLayout layoutamt, layoutdesc;
    private ImageView back;
    private TextView titledetail, savetransa;
    private ProgressDialog progressDg;
    private UnifiedNativeAd nativeAd;
    /**
     * Completion flags for the user-total and customer-total writes; updatealldata continues only
     * when both are true.
     */
    private boolean userupdate = false;
    private boolean custupdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView, so the layout is inflated after they
        // are set.
        CommonObject.setDefaultTheme(ExpenseIncomeAmt.this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),  ExpenseIncomeAmt.this);
        setContentView(R.layout.activity_expense_income_amt);
        // App Ad Init
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // Intent data must be read before initView, which branches on title.
        getIntdata();
        initView();


        refreshAd();
    }

    /**
     * Extras are read only when the intent carries a bundle. Otherwise every field keeps its
     * default: null strings and pos 0.
     */
    private void getIntdata() {
        if (getIntent().getExtras() != null)
        {
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
            custoid = getIntent().getStringExtra("custoid");
            custoname = getIntent().getStringExtra("custoname");
            custophone = getIntent().getStringExtra("custophone");
            custodebit = getIntent().getStringExtra("custodebit");
            custocredit = getIntent().getStringExtra("custocredit");
            pos = getIntent().getIntExtra("pos",0);
        }
    }

    private void initView() {
        back=findViewById(R.id.back);
        titledetail=findViewById(R.id.titledetail);
        edtamt=findViewById(R.id.input_edtamt);
        descrp=findViewById(R.id.input_descrp);
        savetransa=findViewById(R.id.savetransa);
        layoutamt=findViewById(R.id.input_layout_amt);
        layoutdesc=findViewById(R.id.input_layout_descrp);

        //All Listeners
        edtamt.addTextChangedListener(this);

        //Click Events
        savetransa.setOnClickListener(this);
        back.setOnClickListener(this);

        // title selects the heading and colours, and any value other than the two literal labels
        // leaves the layout defaults. title must be non-null here, because equals is called on it.
        if (title.equals("Cash In"))
        {
            titledetail.setText(" "+getResources().getString(R.string.cashin).replace("+","")+" ");
            edtamt.setTextColor(getResources().getColor(R.color.green));
            savetransa.setBackgroundColor(getResources().getColor(R.color.green));
        }
        else if (title.equals("Cash Out"))
        {
            titledetail.setText(" "+getResources().getString(R.string.cashout).replace("-","")+" ");
            edtamt.setTextColor(getResources().getColor(R.color.error));
            savetransa.setBackgroundColor(getResources().getColor(R.color.error));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:onBackPressed();break;
            case R.id.savetransa:
                // Nothing is sent when the amount is empty; checked shows the field error instead.
                if (checked())
                {
                    // The button stays disabled until the add fails, where it is re-enabled, or
                    // until the activity finishes. This stops repeated taps from creating
                    // duplicate transactions.
                    savetransa.setClickable(false);
                    // Both branches build the same non-cancelable spinner. It stays up across the
                    // whole chain of Firestore calls and is dismissed on the add failure, in
                    // getdata's failure branch, or in getCust.
                    try {
                        progressDg = new ProgressDialog(ExpenseIncomeAmt.this,R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    }catch (Exception e)
                    {
                        progressDg = new ProgressDialog(ExpenseIncomeAmt.this,R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    }
                    // The amount is still unsigned at this point. The cached username and a
                    // timestamp from getCurrentDate travel with it.
                    insertTransaction(edtamt.getText().toString(),descrp.getText().toString(), custoname, DataProccessor.getStr("username"), getCurrentDate(), custophone);
                }
                break;
        }
    }

    /**
     * Adds the sign that later code uses to pick which totals change: type "pay" gives a minus and
     * any other type gives a plus. For example, 250 with type pay becomes "-250". type must be
     * non-null.
     */
    private void insertTransaction(String amt, String desp, final String NAME, final String username, final String date, final String hone) {

        if (type.equals("pay"))
            amt = "-" + amt;
        else
            amt = "+" + amt;

        inserttran(amt,desp,NAME,username,date,hone);
    }

    /**
     * Builds the transaction document. TranId starts empty because the Firestore id is known only
     * after add returns.
     */
    private void inserttran(final String amt, String desc, String custName, String username, String date, String hone) {
        Map<String, Object> data = new HashMap<>();
        data.put("TranId", "");
        data.put("Trancustid", custoid);
        data.put("Trancustname",custName);
        data.put("TranPhone",hone);
        data.put("Trandesc",desc);
        data.put("Tranamount",amt);
        data.put("Trandate",date);
        data.put("Tranusername",username);
        // Ties the transaction to the signed-in account id held in local storage.
        data.put("userid", DataProccessor.getStr("ID"));

        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration")
                .add(data)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Map<String, Object> changeid = new HashMap<>();
                        changeid.put("TranId",documentReference.getId());

                        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration")
                                .document(documentReference.getId()).update(changeid)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        //Updating user and customer totals
                                        updateuser(amt);
                                        // The two total updates run independently; each callback
                                        // calls updatealldata, which waits for both.
                                        updatecust(custoid,amt);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed add ends the flow here: the dialog closes and the save button
                        // is re-enabled so the user can retry.
                        Log.d("TAG", "onFailure: "+e.getMessage());
                        progressDg.dismiss();
                        savetransa.setClickable(true);
                        Toast.makeText(ExpenseIncomeAmt.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds the unsigned amount to the user's locally cached total and writes the sum to the user
     * document. The first character picks the field: "-" reads cached Credit and writes
     * usercredit, while "+" reads cached Debit and writes userdebit. For "-250" with a cached
     * Credit of "1000", intamt is 250 and usercredit becomes 1250.
     */
    private void updateuser(final String amt) {
        String initialAmt = amt.substring(0, 1);
        // Only the minus is stripped. Integer.parseInt accepts a leading plus, so "+250" parses to
        // 250. The amount must be a whole number within int range, otherwise parseInt throws.
        final int intamt = Integer.parseInt(amt.replace("-",""));
        String userl = initialAmt.equals("-") ? DataProccessor.getStr("Credit"): initialAmt.equals("+") ? DataProccessor.getStr("Debit") : "0";
        Map<String, Object> map = new HashMap<>();
        // The cached total must also parse as an int; a missing or non-numeric stored value makes
        // parseInt throw.
        int totalamt = intamt + Integer.parseInt(userl);
        if (initialAmt.equals("-")){
            map.put("usercredit",totalamt);
        }
        else if (initialAmt.equals("+")){
            map.put("userdebit",totalamt);
        }
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration")
                .document(DataProccessor.getStr("ID")).update(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed write only shows a toast. The flag is still set, so the flow
                        // moves on to the refresh and navigation.
                        if (!task.isSuccessful()) {
                            Toast.makeText(ExpenseIncomeAmt.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        userupdate = true;
                        updatealldata();

                    }
                });
    }
    /**
     * Follows the same pattern as updateuser, but for the customer document, using the totals
     * passed in the intent. "-" adds to custodebit and writes custDebit, while "+" adds to
     * custocredit and writes custCredit. For "+300" with custocredit "500", custCredit becomes
     * 800.
     */
    private void updatecust(final String custid, final String amt) {
        String initialAmt = amt.substring(0, 1);
        final int intamt = Integer.parseInt(amt.replace("-",""));
        String custl = initialAmt.equals("-") ? custodebit : initialAmt.equals("+") ? custocredit : "0";
        Map<String, Object> map = new HashMap<>();
        int totalamt = intamt + Integer.parseInt(custl);
        if (initialAmt.equals("-")){
            map.put("custDebit",totalamt);
        }
        else if (initialAmt.equals("+")){
            map.put("custCredit",totalamt);
        }
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration")
                .document(custid).update(map)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(ExpenseIncomeAmt.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Set regardless of success, so a failed customer write still lets the
                        // refresh proceed.
                        custupdate = true;
                        updatealldata();
                    }
                });
    }
    /**
     * Both completion callbacks call this. Task listeners without an executor run one at a time on
     * the main thread, so only the later of the two sees both flags true and starts getdata. The
     * flags are not reset afterwards.
     */
    private void updatealldata()
    {
        if (custupdate == true && userupdate == true)
        {
            getdata();
        }
    }
    /**
     * Rebuilds the shared customer list for the signed-in user from Firestore, then reopens the
     * ledger page with it.
     */
    private void getCust() {
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful())
                        {
                            // The shared list is cleared before being refilled, so it holds only
                            // this query's result.
                            CommonObject.data.clear();
                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {
                                // Only documents whose custactive field reads "true" are kept. A
                                // document without that field makes toString throw.
                                if (task.getResult().getDocuments().get(i).get("custactive").toString().equals("true")){
                                    CommonObject.data.add(new CustomerModel(String.valueOf(task.getResult().getDocuments().get(i).get("custId")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custName")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custPhone")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custWp")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custCredit")) ,
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custDebit"))
                                    ));
                                }
                            }
                            try {
                                progressDg.dismiss();
                            }catch (Exception e)
                            {
                                progressDg.dismiss();
                            }
                            // The refreshed list and pos are passed back so the ledger page can
                            // locate the customer. The flags clear the task, so this screen is not
                            // returned to.
                            Intent intent = new Intent(ExpenseIncomeAmt.this, CustomerExpensePage.class);
                            intent.putExtra("customerdata",CommonObject.data);
                            intent.putExtra("customerdataposition",pos);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // If the query fails, the activity simply closes without opening the
                            // ledger page.
                            progressDg.dismiss();
                            finish();
                        }
                    }
                });
    }
    /**
     * Re-reads the user document after both totals are written. This keeps the cached profile
     * matching the server, including the Credit and Debit values that the next updateuser adds to.
     */
    private void getdata() {
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration")
                .document(DataProccessor.getStr("ID"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot documentSnapshot = task.getResult();
                            //All User Data Fetched
                            DataProccessor.setStr("ID", String.valueOf(documentSnapshot.get("userId")));
                            DataProccessor.setStr("username", String.valueOf(documentSnapshot.get("userName")));
                            DataProccessor.setStr("email", String.valueOf(documentSnapshot.get("userEmail")));
                            DataProccessor.setStr("number", String.valueOf(documentSnapshot.get("userPhone")));
                            DataProccessor.setStr("password", String.valueOf(documentSnapshot.get("userpassword")));
                            DataProccessor.setStr("Credit", String.valueOf(documentSnapshot.get("usercredit")));
                            DataProccessor.setStr("Debit", String.valueOf(documentSnapshot.get("userdebit")));
                            DataProccessor.setStr("profile", String.valueOf(documentSnapshot.get("userProfile")));
                            // The customer list is loaded only after the profile is cached.
                            getCust();
                        } else {
                            progressDg.dismiss();
                            finish();
                        }
                    }
                });
    }

    /**
     * Only an empty amount is rejected. The error text is set and focus moves to the amount
     * layout.
     */
    private boolean checked() {
        if (edtamt.getText().toString().isEmpty())
        {
            layoutamt.setError(getResources().getString(R.string.entersmamt));
            layoutamt.requestFocus();
            return false;

        }
        else
            return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reacts only while the amount field has focus: it clears the amount error and reveals the
        // description field.
        if (edtamt.hasFocus())
        {
            layoutamt.setError(null);
            layoutdesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Timestamp for Trandate, in the device's default time zone and locale: year, month and day
     * separated by spaces, followed by a 24-hour time with seconds.
     */
    public String getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return mdformat.format(calendar.getTime());
    }

    @Override
    protected void onResume() {
        // A fresh interstitial ad is created and loaded on every resume.
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),  ExpenseIncomeAmt.this);
        // The guard is needed because onResume can run more than once before onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new receiver is registered on each resume and unregistered in onPause, which keeps
        // registration paired with the foreground period.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Event-bus subscriber for notifications. The dialog is always shown through runOnUiThread, so
     * the thread the event is posted on does not matter. Priority order is a non-empty live value
     * first, then a non-empty key, and otherwise the URL and image. An IllegalArgumentException
     * from the dialog is ignored, and any other exception, such as a null live value, drops the
     * event silently.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try
        {
            if (!event.getLive().isEmpty())
            {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try {
                            ShoterUtils.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(), ExpenseIncomeAmt.this,true,R.drawable.app_icon,MainActivity.class);
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                });
            }
            else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != ""){
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try {
                            ShoterUtils.setDialog(event.getKey(),"","",event.getTitle(), ExpenseIncomeAmt.this,false,R.drawable.app_icon,MainActivity.class);
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                });
            }
            else {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try {
                            ShoterUtils.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(), ExpenseIncomeAmt.this,false,R.drawable.app_icon,MainActivity.class);
                        } catch (IllegalArgumentException ex) {
                        }
                    }
                });
            }
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Replaces the shared interstitial ad and starts loading it. The unit id is the resource id in
     * test mode or when the stored id equals the literal "defValue"; otherwise it is the stored
     * id.
     */
    public void loadAds()
    {
        Adsviewer.interstitialAd = new InterstitialAd(this);
        String testIntertialId = getResources().getString(R.string.interstitial_ad_unit_id);
        String intertialId;

        if (ShoterUtils.isForTest)
            intertialId = testIntertialId;
        else {
            if (DataProccessor.getStr("interstialId").equals("defValue"))
                intertialId = testIntertialId;
            else
                intertialId = DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(intertialId);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }
    private void refreshAd()
    {
        // The native ad unit id comes from local storage under "adnative".
        AdLoader.Builder builder = new AdLoader.Builder(this, DataProccessor.getStr("adnative"));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // Any previously held ad is destroyed before being replaced, so only one native ad
                // is kept.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                LinearLayout linearLayout = findViewById(R.id.nativeads);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                CommonObject.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // The container is emptied first, so repeated loads replace the ad view instead of
                // stacking them.
                linearLayout.removeAllViews();
                linearLayout.addView(adView);

            }

        });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and the container keeps whatever it already shows.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("F1593E795FD42F27BF3B311991ECF25F").build());
    }

    @Override
    protected void onDestroy() {
        // Releases the held native ad, if one was loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back returns to the ledger page with the current shared list and position instead of the
     * previous screen. The flags clear the task before it opens.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ExpenseIncomeAmt.this, CustomerExpensePage.class);
        intent.putExtra("customerdata",CommonObject.data);
        intent.putExtra("customerdataposition",pos);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
