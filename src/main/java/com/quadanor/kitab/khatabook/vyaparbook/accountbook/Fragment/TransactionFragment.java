/*
 * Shows the signed-in user's transactions from Firestore in a list, oldest date first, and offers
 * a PDF download of all of them behind a permission check and an optional interstitial ad.
 * onCreateView shows a spinner that cannot be cancelled, wires the download button and starts
 * getDataNew. onResume reloads the list each time the screen returns. Loaded rows go into the
 * static data list, which generatepdf later hands to Clientalltran.main together with the static
 * activity captured in onCreateView. setAdapter is the only place that makes the download button
 * visible, and it does so only once a load returns at least one row.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter.TransactAdapter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.TransactionModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.fd.Clientalltran;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransactionFragment extends Fragment {

    private RecyclerView alltrans;
    /**
     * Shared static list: getDataNew refills it in place on each successful query and generatepdf
     * reads it, so both see the same rows. Being static, it outlives any single fragment instance.
     */
    public static List<TransactionModel> data = new ArrayList<>();
    /**
     * Shown once in onCreateView and dismissed by whichever of getDataNew's listeners runs, the
     * success path or the failure path.
     */
    private ProgressDialog progressDg;
    private TextView createpdf;
    /**
     * Set in onCreateView. The static generatepdf uses it for its dialog, resources and toasts, so
     * generatepdf must not run before a view of this fragment has been created.
     */
    public static Activity activity;

    /**
     * Asks for confirmation in a custom dialog before building the PDF. Cancel only closes the
     * dialog. Download closes it and, when rows are present, goes through the ad step. With an
     * empty list it ends in a toast instead.
     */
    public static void generatepdf() {

        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.pdfdownloaddialog, false).build();
        dialog.show();

        TextView tit = (TextView) dialog.findViewById(R.id.tit);
        TextView titmessage = (TextView) dialog.findViewById(R.id.titmessage);
        TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        TextView txt_dwnlad = (TextView) dialog.findViewById(R.id.txt_dwnlad);
        // Concatenating with an empty string only turns the resource text into a String. The
        // shared dialog layout gets the all-transactions title and message here.
        tit.setText("" + activity.getResources().getString(R.string.pdfdownloadalltrantitle));
        titmessage.setText("" + activity.getResources().getString(R.string.pdfdownloadalltranmessage));


        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txt_dwnlad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The size is read at click time, so a reload that finished after the dialog
                // opened is taken into account.
                if (data.size() != 0) {
                    // showInterAds is called with no callback. The isLoaded check below then
                    // decides whether to wait for the ad or build the PDF at once.
                    Adsviewer.showInterAds(activity, null);
                    if (Adsviewer.interstitialAd.isLoaded()) {
                        Adsviewer.interstitialAd.show();
                        // Closing the ad and failing to load it end the same way: clear any
                        // progress dialog held by Adsviewer, then build the PDF. The download
                        // therefore goes ahead whether or not the ad plays.
                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (Adsviewer.progressDialog != null) {
                                    if (Adsviewer.progressDialog.isShowing()) {
                                        Adsviewer.progressDialog.dismiss();
                                    }
                                }

                                // Both drawables are converted by CommonObject before being passed
                                // along with the shared rows. The second argument is null on every
                                // path in this file.
                                Clientalltran.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), data);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.
                                super.onAdFailedToLoad(errorCode);
                                if (Adsviewer.progressDialog != null) {
                                    if (Adsviewer.progressDialog.isShowing()) {
                                        Adsviewer.progressDialog.dismiss();
                                    }
                                }

                                Clientalltran.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), data);
                            }
                        });
                    } else {
                        // With no ad ready, the PDF is built straight away after the same
                        // progress-dialog cleanup.
                        if (Adsviewer.progressDialog != null) {
                            if (Adsviewer.progressDialog.isShowing()) {
                                Adsviewer.progressDialog.dismiss();
                            }
                        }
                        Clientalltran.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)), CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), data);
                    }

                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.notransaction), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The locale is set from the stored loadlang value before inflation, and set again in
        // onResume.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), getActivity());
        View view = inflater.inflate(R.layout.fragment_transaction, container,
                false);
        // Captured here so that the static generatepdf has an activity to work with.
        activity = getActivity();
        try {

            progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The spinner cannot be cancelled. getDataNew dismisses it when the query ends.
            progressDg.show();
        } catch (Exception e) {

            progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progressDg.show();
        }
        // initView must run before getDataNew, because setAdapter and the click handler use the
        // views it looks up.
        initView(view);

        // This first load overlaps the one onResume starts right after it. Because getDataNew
        // clears data before refilling, each load replaces the rows rather than appending, so the
        // list never doubles.
        getDataNew();
        return view;

    }

    /**
     * Fetches every TransactionRegistration document whose userid equals the stored ID, with no
     * server-side ordering; the ordering is applied here after the fetch.
     */
    private void getDataNew() {

        MyApplication.firestoreDB.collection("Vyaparbook")
                .document("TransactionTable")
                .collection("TransactionRegistration")
                .whereEqualTo("userid", DataProccessor.getStr("ID"))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        if (task.isSuccessful()) {

                            // Cleared only on success, so a failed reload leaves the previous rows
                            // in the shared list.
                            data.clear();

                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {

                                // String.valueOf turns a missing field into the text "null" rather
                                // than a null reference, so every model field is a non-null
                                // string. The argument order must match the TransactionModel
                                // constructor.
                                data.add(new TransactionModel(
                                        String.valueOf(task.getResult().getDocuments().get(i).get("TranId")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trancustname")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trancustid")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("TranPhone")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trandesc")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Trandate")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Tranusername")),
                                        String.valueOf(task.getResult().getDocuments().get(i).get("Tranamount"))));
                            }

                            // Ascending by parsed date, so the newest row comes last. For example,
                            // two rows on the same day at 09:00:00 and 18:30:00 put the 09:00:00
                            // row first.
                            Collections.sort(data, new Comparator<TransactionModel>() {
                                // One formatter per sort, created when the comparator is built and
                                // used only by this sort.
                                DateFormat f = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

                                @Override
                                public int compare(TransactionModel o1, TransactionModel o2) {
                                    try {
                                        return f.parse(o1.Trandate).compareTo(f.parse(o2.Trandate));
                                    } catch (ParseException e) {
                                        // A date in another form (or "null") compares as text, which
                                        // orders well-formed dates the same way and keeps the sort consistent.
                                        Log.d("TAG", "compare: " + e.getMessage());
                                        return o1.Trandate.compareTo(o2.Trandate);
                                    }
                                }
                            });


                            // A successful query dismisses the spinner here; a failed one in the
                            // failure listener below, with a toast.
                            setAdapter(data);
                            progressDg.dismiss();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            // Runs when the query fails. In that case the complete listener does nothing, because
            // isSuccessful is false, so the list already on screen stays as it is.
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                progressDg.dismiss();
                Toast.makeText(activity, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView(View view) {
        createpdf = view.findViewById(R.id.createpdf);
        alltrans = view.findViewById(R.id.rv_alltrans);
        // Opens the download dialog only when all seven permissions are granted. Otherwise it asks
        // for them, and the user must tap again after granting.
        createpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkpermission()) {
                    generatepdf();
                } else {
                    // If the system would show a rationale for any one of the seven permissions, a
                    // custom dialog asks first; otherwise the request is made at once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.INTERNET) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_WIFI_STATE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.

                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .title("Please grant those permissions")
                                .content("Allow All Permission For better Experiance")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // The flag is set before the request so it is already true
                                        // when the result arrives. Results for code 123 go to the
                                        // host activity, because the request is made on the
                                        // activity and not on this fragment.
                                        StartActivity.trandownload = true;
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 123);
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                        // Tapping outside behaves like Cancel: nothing is requested.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                    } else {
                        // No explanation needed, we can request the permission.
                        StartActivity.trandownload = true;
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}, 123);
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter and layout manager on every call, so each reload shows the fresh rows
     * from the top. The button is only ever made visible here and never hidden, so it stays
     * visible after a later empty load.
     */
    public void setAdapter(List<TransactionModel> transactions) {


        if (transactions.size() != 0) {
            createpdf.setVisibility(View.VISIBLE);
        }

        TransactAdapter trans = new TransactAdapter(getActivity(), transactions, "all");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        alltrans.setLayoutManager(linearLayoutManager);
        alltrans.setAdapter(trans);

    }


    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the seven results is 0
     * only when every one is granted. For example, one denied permission gives -1, and the check
     * fails.
     */
    private boolean checkpermission() {
        int fist = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int second = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int third = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int fourth = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET);
        int fifth = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        int six = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE);
        int seven = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE);
        return fist + second + third + fourth + fifth + six + seven == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Runs after onCreateView on first display and again on every return, refreshing the locale
     * and the list each time. The spinner is not shown again for these reloads; only the dismiss
     * calls run.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), getActivity());
        getDataNew();
    }
}
