/*
 * Shows a report of the signed-in user's transactions: the stored debit and credit totals with
 * their net balance, and a list fetched from Firestore and sorted by date. onCreate shows a
 * blocking spinner, fills the totals, places a banner ad and starts the query. A successful query
 * fills and sorts the shared data list and hands it to setAdapter, which closes the spinner; a
 * failed one closes it with a toast. The same list later feeds PDF generation from the download
 * dialog, which may first show an interstitial prepared by loadAds in onResume. onResume also
 * registers for EventBus notification events, shown as dialogs, and a network-change receiver that
 * onPause removes.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter.TransactionAdapter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.fd.Clientalltran;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView userdebit, usercredit, usertotal, genratepdf;
    private RecyclerView report;
    private ImageView exit;
    private ProgressDialog progressDg;
    private LinearLayout banner;
    /**
     * Holds the user's transactions, refilled by getDataNew and read by the PDF download. Until a
     * query succeeds it stays empty, so the download button only shows the no-transaction toast.
     */
    List<TransactionModel> data = new ArrayList<>();

    /**
     * A new receiver is created on each onResume and unregistered in onPause, so each registration
     * is paired with one removal across resume and pause cycles.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are applied before setContentView so the inflated layout picks them up.
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), this);
        setContentView(R.layout.activity_report);
        // The spinner cannot be cancelled, so the screen stays blocked until setAdapter or the
        // query's failure listener dismisses it.
        try {
            progressDg = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        } catch (Exception e) {
            progressDg = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        // initview must run first because it assigns banner and report, which the ad call and the
        // later setAdapter use.
        initview();
        Adsviewer.showBannerAds(this, banner, "50");
        getDataNew();
    }

    /**
     * Looks up the views, shows the totals and net balance, and routes both clickable views to
     * onClick. The totals come from the stored "Debit" and "Credit" values, not from the fetched
     * transactions.
     */
    private void initview() {
        userdebit = findViewById(R.id.txt_userdebit);
        usercredit = findViewById(R.id.txt_usercrebit);
        usertotal = findViewById(R.id.txt_usertotal);
        genratepdf = findViewById(R.id.genratepdf);
        exit = findViewById(R.id.exitme);
        report = findViewById(R.id.rv_report);
        banner = findViewById(R.id.ll_banner11);
        // A stored total that is not a whole number (unset "defValue", empty, or "null" for a
        // missing field) reads as 0.
        userdebit.setText(DataProccessor.getStr("Debit").matches("-?\\d+") ? DataProccessor.getStr("Debit") : "0");
        usercredit.setText(DataProccessor.getStr("Credit").matches("-?\\d+") ? DataProccessor.getStr("Credit") : "0");
        // Net balance is credit minus debit. For example, credit 500 and debit 800 give "-300".
        usertotal.setText("" + (Integer.parseInt(usercredit.getText().toString()) - Integer.parseInt(userdebit.getText().toString())));

        // A leading minus means debit exceeds credit: the sign is stripped and the amount is shown
        // in the outline color with the pay icon, so "-300" displays as "300". Zero or a positive
        // balance shows in green with the receive icon.
        if (String.valueOf(usertotal.getText().toString().charAt(0)).equals("-")) {
            usertotal.setText(usertotal.getText().toString().replace("-", ""));
            usertotal.setTextColor(getResources().getColor(R.color.outline));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
        } else {
            usertotal.setTextColor(getResources().getColor(R.color.green));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
        }

        // Both listeners go to this activity's onClick, which switches on the view id.
        genratepdf.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * Queries the TransactionRegistration collection under Vyaparbook/TransactionTable for
     * documents whose userid equals the stored "ID". The result arrives asynchronously: the
     * complete listener acts only on success, and the failure listener handles errors.
     */
    private void getDataNew() {
        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration").whereEqualTo("userid",
                DataProccessor.getStr("ID")).get().
                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {
                            // Clearing first makes a repeated fetch replace the list instead of
                            // appending to it.
                            data.clear();
                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {
                                // Each field is joined to an empty string, so a missing field
                                // becomes the text "null" rather than a null reference, and a
                                // numeric field becomes its text form.
                                data.add(new TransactionModel(
                                        "" + task.getResult().getDocuments().get(i).get("TranId"),
                                        "" + task.getResult().getDocuments().get(i).get("Trancustname"),
                                        "" + task.getResult().getDocuments().get(i).get("Trancustid"),
                                        "" + task.getResult().getDocuments().get(i).get("TranPhone"),
                                        "" + task.getResult().getDocuments().get(i).get("Trandesc"),
                                        "" + task.getResult().getDocuments().get(i).get("Trandate"),
                                        "" + task.getResult().getDocuments().get(i).get("Tranusername"),
                                        "" + task.getResult().getDocuments().get(i).get("Tranamount")));
                            }

                            // Calling a Collections class sort method and pass the list and Comparator
                            // Here we are comparing date Strings with SimpleDateFormat to sort them
                            Collections.sort(data, new Comparator<TransactionModel>()
                            {
                                // Initializing f ( DateFormat ) here with the date Format in which our
                                // dates are written
                                DateFormat f = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

                                // Sorts oldest first by the "yyyy MM dd HH:mm:ss" pattern. A date
                                // that fails to parse compares as text, which orders well-formed
                                // dates the same way and keeps the sort consistent.
                                public int compare(TransactionModel o1, TransactionModel o2)
                                {
                                    try {
                                        return f.parse(o1.Trandate).compareTo(f.parse(o2.Trandate));
                                    }
                                    catch (ParseException e) {
                                        return o1.Trandate.compareTo(o2.Trandate);
                                    }
                                }
                            });

                            // setAdapter dismisses the non-cancelable spinner from onCreate; a
                            // failed fetch dismisses it in the failure listener below.
                            setAdapter(data);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure the list is left as it is; the spinner closes with a toast.
                Log.d("TAG", "onFailure: " + e.getMessage());
                progressDg.dismiss();
                Toast.makeText(ReportActivity.this, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a fresh adapter and vertical layout manager on each call, passing the list with the
     * "all" and "no" arguments. Dismissing the spinner here ends the blocking state begun in
     * onCreate.
     */
    public void setAdapter(List<TransactionModel> dmList) {
        TransactionAdapter adapter = new TransactionAdapter(this, dmList, "all", "no");
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        report.setLayoutManager(llm);
        report.setAdapter(adapter);
        progressDg.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.genratepdf:
                // The download dialog uses a custom layout; its title, message, cancel and
                // download views are looked up from the shown dialog and filled with the
                // all-transactions strings.
                MaterialDialog materialDialog = new MaterialDialog.Builder(ReportActivity.this)
                        .customView(R.layout.pdfdownloaddialog, false).build();
                materialDialog.show();
                TextView tit = (TextView) materialDialog.findViewById(R.id.tit);
                TextView titmessage = (TextView) materialDialog.findViewById(R.id.titmessage);
                TextView txt_cancel = (TextView) materialDialog.findViewById(R.id.txt_cancel);
                TextView txt_dwnlad = (TextView) materialDialog.findViewById(R.id.txt_dwnlad);
                tit.setText("" + getResources().getString(R.string.pdfdownloadalltrantitle));
                titmessage.setText("" + getResources().getString(R.string.pdfdownloadalltranmessage));
                txt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
                txt_dwnlad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first. With at least one transaction, a PDF is built
                        // by Clientalltran.main from the current list, plus the PDF icon and the
                        // Play badge drawables converted by CommonObject; an empty list only shows
                        // a toast.
                        materialDialog.dismiss();
                        if (data.size() != 0) {
                            Adsviewer.showInterAds(ReportActivity.this, null);
                            // If the interstitial prepared by loadAds is ready, it is shown and
                            // the PDF is built once the ad closes or fails to load; otherwise the
                            // PDF is built at once. On each path, Adsviewer's progress dialog is
                            // dismissed first if it is showing.
                            if (Adsviewer.interstitialAd.isLoaded()) {
                                Adsviewer.interstitialAd.show();
                                Adsviewer.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                            Adsviewer.progressDialog.dismiss();
                                        }
                                        Clientalltran.main(ReportActivity.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), data);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                            Adsviewer.progressDialog.dismiss();
                                        }
                                        Clientalltran.main(ReportActivity.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), data);
                                    }
                                });
                            } else {
                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }
                                Clientalltran.main(ReportActivity.this, null, CommonObject.convertarray(getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(getResources().getDrawable(R.drawable.googleplay)), data);
                            }
                        } else {
                            Toast.makeText(ReportActivity.this, getResources().getString(R.string.notransaction), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            // The exit icon just finishes the activity.
            case R.id.exitme:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume and replaces Adsviewer.interstitialAd with a new ad, so the
        // download path uses one requested for this screen.
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), this);
        // EventBus throws when an already registered subscriber registers again, so the check lets
        // repeated resumes without a stop in between pass safely.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onResume; the next onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(NotificationEvent event){
        try {
            if (!(event.getLive().isEmpty())){
                ReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(),ReportActivity.this,true,R.drawable.app_icon, MainActivity.class);
                        }
                        catch (IllegalArgumentException error){

                        }
                    }
                });
            }
            else if(event.getKey() != null && !event.getKey().isEmpty() && !(event.getKey() == "")){
                ReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(),"","",event.getTitle(),ReportActivity.this,false,R.drawable.app_icon, MainActivity.class);
                        }
                        catch (IllegalArgumentException error){

                        }
                    }
                });
            }
            else {
                ReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),ReportActivity.this,false,R.drawable.app_icon, MainActivity.class);
                        }
                        catch (IllegalArgumentException error){

                        }
                    }
                });
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Chooses the interstitial ad unit. The bundled resource id is used when ShoterUtils.isForTest
     * is set, or when the stored "interstialId" still holds the unset "defValue". Any other stored
     * value is used as the id. The request registers two test devices before loading.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(this);
        String id = null;
        if (ShoterUtils.isForTest) {
            id = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            if (DataProccessor.getStr("interstialId").equals("defValue")) {
                id = getResources().getString(R.string.interstitial_ad_unit_id);
            } else {
                id = DataProccessor.getStr("interstialId");
            }
        }
        Adsviewer.interstitialAd.setAdUnitId(id);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver registered in the matching onResume.
        unregisterReceiver(reciever);
    }
}
