/*
 * Shows one customer's ledger. The launching intent supplies the customer list and a position. The
 * customer's transactions are loaded from Firestore into the shared CommonObject.trandata, sorted
 * by date and listed, along with the credit-minus-debit balance. Buttons open ExpenseIncomeAmt to
 * record cash in or out, and the options menu offers call, SMS, ShareWhatsapp and a PDF report
 * gated by a permission check. getData must run before gettran and initView because both read
 * customerdata.get(pos). onResume and onPause, and onResume and onStop, pair the receiver and
 * EventBus registrations.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ExpenseIncomeAmt;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter.TransactAdapter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.ShareWhatsapp;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.fd.Clienttran;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick handles the five views that initView registers, switching on the view id.
 */
public class CustomerExpensePage extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog progressDg;
    private TextView custname, cususer, cudebit,cupay,cureceive,createtranpdf, cucredit, cutotal,cusamount;
    private RecyclerView trans;
    private Button btpay, btrecieve;
    private CircleImageView profileimage;
    /**
     * Set only when the launching intent carries extras. The whole list is passed in, and pos
     * picks the customer shown.
     */
    ArrayList<CustomerModel> customerdata;
    private LinearLayout banner;
    private NetworkChangeReceiver reciever;
    /**
     * Index into customerdata, read from the "customerdataposition" extra with 0 as the default.
     */
    int pos;
    /**
     * Signed credit-minus-debit text saved before the minus sign is stripped for display.
     * onCreateOptionsMenu and the SMS and share actions read it, so initView must have run first.
     */
    String balance;
    /**
     * Number of documents returned by the last successful query. onResume compares it with the
     * shared trandata size to decide whether to query again.
     */
    int datasize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView so the inflated layout picks them up.
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), this);
        setContentView(R.layout.activity_customer_expense_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        try{
            // The dialog cannot be cancelled by the user and stays up until gettran's listener
            // dismisses it on success or failure.
            progressDg = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }catch (Exception e){
            progressDg = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        // The query is asynchronous, so its listener runs after onCreate returns, by which point
        // initView has assigned the trans RecyclerView that setAdapter needs.
        getData();
        gettran();
        initView();
        // banner is looked up in initView, so this call has to come after it.
        Adsviewer.showBannerAds(this, banner, "50");
    }

    /**
     * This loads every transaction for the logged-in user and this customer into the shared
     * CommonObject.trandata. The list is cleared and refilled on each successful result. The
     * progress dialog from onCreate is dismissed when the query ends; a failure also shows a toast.
     */
    private void gettran() {
        // Two equality filters: the stored login "ID" and the selected customer's ID, so only this
        // user's entries for this customer come back.
        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .whereEqualTo("Trancustid",customerdata.get(pos).ID)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The shared list is emptied first so that a repeat call from onResume
                            // replaces entries instead of appending duplicates.
                            CommonObject.trandata.clear();
                            // Recorded so onResume can tell when another screen has changed the
                            // shared trandata since this load.
                            datasize= task.getResult().getDocuments().size();
                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {
                                // Each field goes through String.valueOf, so a document without,
                                // say, "Trandesc" yields the text "null" rather than a null
                                // reference.
                                CommonObject.trandata.add(new TransactionModel(
                                        String.valueOf(task.getResult().getDocuments().get(i).get("TranId")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trancustname")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trancustid")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("TranPhone")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trandesc")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trandate")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Tranusername")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Tranamount"))));
                            }

                            // Sorts oldest first by Trandate in the "yyyy MM dd HH:mm:ss" form. A
                            // date that fails to parse is logged and compared as text, which orders
                            // well-formed dates the same way and keeps the sort consistent.
                            Collections.sort(CommonObject.trandata, new Comparator<TransactionModel>() {
                                // One formatter per comparator, used only for this sort on the
                                // main thread.
                                DateFormat f = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
                                @Override
                                public int compare(TransactionModel lhs, TransactionModel rhs) {
                                    try {
                                        return f.parse(lhs.Trandate).compareTo(f.parse(rhs.Trandate));
                                    } catch (ParseException e) {
                                        Log.d("TAG", "compare: "+e.getMessage());
                                    }
                                    return lhs.Trandate.compareTo(rhs.Trandate);
                                }
                            });
                            // The adapter receives the shared list object itself, not a copy made
                            // here.
                            setAdapter(CommonObject.trandata);
                            progressDg.dismiss();
                        } else {
                            progressDg.dismiss();
                            // On failure trandata is left exactly as it was before the query.
                            Toast.makeText(CustomerExpensePage.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initView() {
        profileimage = findViewById(R.id.profileimage);
        cusamount = findViewById(R.id.tv_cuamount);
        btpay = findViewById(R.id.bt_pay);
        btrecieve = findViewById(R.id.bt_recieve);
        custname = findViewById(R.id.cust_name);
        cususer = findViewById(R.id.txt_user);
        cudebit = findViewById(R.id.txt_userdebit);
        cucredit = findViewById(R.id.txt_usercrebit);
        cutotal = findViewById(R.id.txt_usertotal);
        trans = findViewById(R.id.rv_trans);
        cupay = findViewById(R.id.cupay);
        cureceive = findViewById(R.id.cureceive);
        createtranpdf =findViewById(R.id.createtranpdf);
        banner=findViewById(R.id.ll_banner9);
        // Loads the stored "profile" image, showing the app icon until it arrives.
        Glide.with(this).load(DataProccessor.getStr("profile")).placeholder(R.drawable.app_icon).into(profileimage);
        custname.setText("" + customerdata.get(pos).username);
        cususer.setText(customerdata.get(pos).username);
        cudebit.setText(customerdata.get(pos).Debit);
        cucredit.setText(customerdata.get(pos).Credit);
        // Credit minus debit, with empty text counted as 0. Both fields must be whole-number text
        // or empty. For example, Credit "500" and Debit "800" give -300, while Credit "" and Debit
        // "200" give -200.
        int totamt=Integer.parseInt(customerdata.get(pos).Credit.isEmpty()?"0":customerdata.get(pos).Credit)-Integer.parseInt(customerdata.get(pos).Debit.isEmpty()?"0":customerdata.get(pos).Debit);
        cusamount.setText("" + totamt);
        // The same difference is written again to the total view. Its text is what balance copies
        // next.
        cutotal.setText("" + (Integer.parseInt(customerdata.get(pos).Credit.isEmpty()?"0":customerdata.get(pos).Credit) - Integer.parseInt(customerdata.get(pos).Debit.isEmpty()?"0":customerdata.get(pos).Debit)));
        balance=cutotal.getText().toString();
        // Only the first character is checked. "-300" becomes "300" in the outline colour with the
        // pay icon, while "0" or "450" stays as is in green with the receive icon.
        if (String.valueOf(cutotal.getText().toString().charAt(0)).equals("-")) {
            cutotal.setText(cutotal.getText().toString().replace("-",""));
            cutotal.setTextColor(getResources().getColor(R.color.outline));
            cutotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
        } else {
            cutotal.setTextColor(getResources().getColor(R.color.green));
            cutotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
        }
        btrecieve.setOnClickListener(this);
        btpay.setOnClickListener(this);
        cupay.setOnClickListener(this);
        cureceive.setOnClickListener(this);
        createtranpdf.setOnClickListener(this);
        // The listener is attached but the view is hidden, so the PDF flow is reached through the
        // report menu item.
        createtranpdf.setVisibility(View.GONE);
    }

    private void getData() {
        // Without extras, neither pos nor customerdata is assigned here.
        if (this.getIntent().getExtras() != null) {
            pos = this.getIntent().getIntExtra("customerdataposition", 0);
            customerdata = (ArrayList<CustomerModel>) this.getIntent().getSerializableExtra("customerdata");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // bt_recieve and cupay share one branch that sends type "pay" with the title "Cash
            // In". bt_pay and cureceive send "receive" with "Cash Out".
            case R.id.bt_recieve:
            case R.id.cupay:{
                Intent intent1=new Intent(this, ExpenseIncomeAmt.class);
                intent1.putExtra("type", "pay");
                intent1.putExtra("title", "Cash In");
                // The customer's id, name, phone, debit, credit and list position are passed on so
                // the next screen can record against this customer.
                intent1.putExtra("custoid",customerdata.get(pos).ID);
                intent1.putExtra("custoname", customerdata.get(pos).username);
                intent1.putExtra("custophone", customerdata.get(pos).phone);
                intent1.putExtra("custodebit", customerdata.get(pos).Debit);
                intent1.putExtra("custocredit", customerdata.get(pos).Credit);
                intent1.putExtra("pos", pos);
                Adsviewer.showInterAds(this, intent1);
                CommonObject.simpleInt(this, intent1);
                // This page is closed after the hand-off. Coming back means launching it again,
                // which reloads customer data from a fresh intent.
                finish();
            }break;
            case R.id.bt_pay:
            case R.id.cureceive: {
                Intent intent1=new Intent(this, ExpenseIncomeAmt.class);
                intent1.putExtra("type", "receive");
                intent1.putExtra("title", "Cash Out");
                intent1.putExtra("custoid",customerdata.get(pos).ID);
                intent1.putExtra("custoname", customerdata.get(pos).username);
                intent1.putExtra("custophone", customerdata.get(pos).phone);
                intent1.putExtra("custodebit", customerdata.get(pos).Debit);
                intent1.putExtra("custocredit", customerdata.get(pos).Credit);
                intent1.putExtra("pos", pos);
                Adsviewer.showInterAds(this, intent1);
                CommonObject.simpleInt(this, intent1);
                finish();
            }break;
            // Builds the PDF straight away if all seven permissions are held. Otherwise it shows
            // an explanation dialog when any permission warrants a rationale, or asks directly.
            // Request code 123 routes the answer to onRequestPermissionsResult.
            case R.id.createtranpdf:{
                if (checkpermission()) {
                   generatePDF();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.INTERNET) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_NETWORK_STATE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_WIFI_STATE)
                    ) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                                .title("Please grant those permissions")
                                .content("Allow All Permission For better Experiance")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        ActivityCompat.requestPermissions(CustomerExpensePage.this, new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE}, 123);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        materialDialog.setCanceledOnTouchOutside(true);
                        materialDialog.show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE}, 123);

                    }
                }
            }break;

        }
    }

    private boolean checkpermission() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every one
        // of the seven is granted. One denial gives -1, and the check fails.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) +
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE) +
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void generatePDF() {
        // Uses the pdfdownloaddialog layout. Its title and message come from the
        // single-transaction PDF strings, and its cancel and download texts act as buttons.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.pdfdownloaddialog, false)
                .build();
        materialDialog.show();
        TextView title = (TextView) materialDialog.findViewById(R.id.tit);
        TextView message = (TextView) materialDialog.findViewById(R.id.titmessage);
        TextView cancel = (TextView) materialDialog.findViewById(R.id.txt_cancel);
        TextView done = (TextView) materialDialog.findViewById(R.id.txt_dwnlad);
        title.setText("" + getResources().getString(R.string.pdfdownloadsingletrantitle));
        message.setText("" + getResources().getString(R.string.pdfdownloadsingletranmessage));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialDialog.dismiss();
                // With no loaded transactions, pressing download just closes the dialog.
                if(CommonObject.trandata.size()!=0){
                    Adsviewer.showInterAds(CustomerExpensePage.this, null);
                    // If no interstitial has loaded, the Adsviewer progress dialog is closed and
                    // the PDF is built at once. Otherwise the ad is shown, and the PDF is built
                    // when it closes or fails. Each path makes the same Clienttran.main call with
                    // the converted pdficon and googleplay drawables and trandata.
                    if (!Adsviewer.interstitialAd.isLoaded()) {
                        if (Adsviewer.progressDialog!=null && Adsviewer.progressDialog.isShowing()){
                            Adsviewer.progressDialog.dismiss();
                        }
                        Clienttran.main(CustomerExpensePage.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), CommonObject.trandata);
                    } else {
                        Adsviewer.interstitialAd.show();
                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (Adsviewer.progressDialog!=null && Adsviewer.progressDialog.isShowing()){
                                    Adsviewer.progressDialog.dismiss();
                                }
                                Clienttran.main(CustomerExpensePage.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), CommonObject.trandata);

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                if (Adsviewer.progressDialog!=null && Adsviewer.progressDialog.isShowing()){
                                    Adsviewer.progressDialog.dismiss();
                                }
                                Clienttran.main(CustomerExpensePage.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), CommonObject.trandata);

                            }
                        });

                    }
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Indexes 0 to 6 follow the order of the permission array passed with code 123. The PDF
        // dialog opens again only when all seven are granted, and a partial grant does nothing.
        if (requestCode == 123 && grantResults.length > 0) {
            boolean perisCallPhone = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean perisWriteSt = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean perisReadSt = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            boolean perisInternet = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            boolean peraccess_contacts = grantResults[4] == PackageManager.PERMISSION_GRANTED;
            boolean peraccess_network_state = grantResults[5] == PackageManager.PERMISSION_GRANTED;
            boolean peraccess_wifi_state = grantResults[6] == PackageManager.PERMISSION_GRANTED;

            if (perisCallPhone && perisWriteSt && perisReadSt && perisInternet && peraccess_contacts && peraccess_network_state && peraccess_wifi_state) {
                generatePDF();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back opens StartActivity instead of finishing this page.
        startActivity(new Intent(this, StartActivity.class));
    }

    @Override
    protected void onResume() {
        // A fresh interstitial is requested on every resume. It replaces the shared
        // Adsviewer.interstitialAd that generatePDF checks.
        loadAds();
        // Re-queries only when the shared list size has drifted. For example, if another screen
        // leaves 5 entries while datasize is 4, the list is fetched again; equal counts skip the
        // query.
        if (CommonObject.trandata.size()!=datasize){
            gettran();
        }
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), this);
        // The guard prevents double registration. onStop unregisters, so each resume after a stop
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new receiver is created on each resume, matched by the unregister in onPause.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    public void setAdapter(List<TransactionModel> list) {
        // A new adapter in "single" mode and a vertical layout manager are installed on every
        // call, replacing the previous ones.
        TransactAdapter dataAdapter = new TransactAdapter(this, list,"single");
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trans.setLayoutManager(lm);
        trans.setAdapter(dataAdapter);
    }

    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(this);
        String interid = "";
        // In test mode the resource unit id is used. Otherwise the stored "interstialId" is used,
        // falling back to the resource id when the stored value is the text "defValue".
        if (ShoterUtils.isForTest) interid = this.getResources().getString(R.string.interstitial_ad_unit_id);
        else
            interid = DataProccessor.getStr("interstialId").equals("defValue") ? this.getResources().getString(R.string.interstitial_ad_unit_id) : DataProccessor.getStr("interstialId");
        Adsviewer.interstitialAd.setAdUnitId(interid);
        // The request lists two test devices: a fixed id and the one in ShoterUtils.
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custo, menu);
        // Reads balance from initView. The message and share items appear only when it starts with
        // "-", that is, when debit exceeds credit.
        if(!String.valueOf(balance.charAt(0)).equals("-")){
            menu.findItem(R.id.message).setVisible(false);
            menu.findItem(R.id.whatsapp).setVisible(false);
        }else{
            menu.findItem(R.id.message).setVisible(true);
            menu.findItem(R.id.whatsapp).setVisible(true);

        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.call:{
                // ACTION_CALL dials directly, so the call starts only if CALL_PHONE is already
                // granted. Otherwise the handler returns false without asking for the permission.
                Intent phonedailor = new Intent(Intent.ACTION_CALL);
                phonedailor.setData(Uri.parse("tel:"+customerdata.get(pos).phone));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }else {
                    startActivity(phonedailor);

                }
            }return true;
            case R.id.message:{
                // Opens a messaging app addressed to the customer's phone.
                Intent sensogntoSMS = new Intent(Intent.ACTION_VIEW);
                sensogntoSMS.setData(Uri.parse("smsto:"));
                sensogntoSMS.setType("vnd.android-dir/mms-sms");
                //below one is the number you want to send the sms to...
                sensogntoSMS.putExtra("address",new String(customerdata.get(pos).phone));   // Phone Number
                // The body embeds balance without its sign, so "-300" appears as "₹ 300" between
                // the outstanding-amount strings, followed by the business details string.
                sensogntoSMS.putExtra("sms_body",getResources().getString(R.string.outstand2)+" ₹ "+balance.replace("-","")+" "+getResources().getString(R.string.tilldate3)+" "+getResources().getString(R.string.outstand4)+"\n\n"+getResources().getString(R.string.ourdtl));      //Pre-formatted SMS..
                try {
                    startActivity(sensogntoSMS);
                } catch (android.content.ActivityNotFoundException ex) {
                    // Reached when no installed app can handle the SMS intent.
                    Toast.makeText(this, "SMS faild, please try again later.", Toast.LENGTH_SHORT).show();
                }
            }return true;
            case R.id.report:{
                // Same permission and rationale flow as the hidden createtranpdf view, ending in
                // generatePDF or a request with code 123.
                if (checkpermission()) {
                    generatePDF();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.INTERNET) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_NETWORK_STATE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_WIFI_STATE)
                    ) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                                .title("Please grant those permissions")
                                .content("Allow All Permission For better Experiance")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        ActivityCompat.requestPermissions(CustomerExpensePage.this, new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE}, 123);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        materialDialog.setCanceledOnTouchOutside(true);
                        materialDialog.show();
                        } else {
                        ActivityCompat.requestPermissions(CustomerExpensePage.this, new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.INTERNET, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 123);

                    }
                }
            }return true;
            case R.id.whatsapp:{
                Intent intent=new Intent(this, ShareWhatsapp.class);
                intent.putExtra("custoname",customerdata.get(pos).username);
                // The separate number is sent as "custowhtnew" only when it differs from the phone
                // number. The phone and the signed balance are always sent.
                if(!customerdata.get(pos).phone.equals(customerdata.get(pos).whatsappnumber)){
                    intent.putExtra("custowhtnew",customerdata.get(pos).whatsappnumber);
                }
                intent.putExtra("custowht",customerdata.get(pos).phone);
                intent.putExtra("balamt",balance);
                startActivity(intent);
            }return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onStop() {
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // If getLive() returns null, isEmpty throws here and the outer catch swallows it, so
            // no dialog appears.
            if (!event.getLive().isEmpty()) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), CustomerExpensePage.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                // The key must be non-null and non-empty. A key of "" falls through to the url
                // branch.
                if (event.getKey() != null && !event.getKey().isEmpty() && !event.getKey().equals("")) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), CustomerExpensePage.this, false, R.drawable.app_icon, MainActivity.class);
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    });
                } else {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), CustomerExpensePage.this, false, R.drawable.app_icon, MainActivity.class);
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume. Each pause therefore expects a
        // preceding resume.
        unregisterReceiver(reciever);
    }
}
