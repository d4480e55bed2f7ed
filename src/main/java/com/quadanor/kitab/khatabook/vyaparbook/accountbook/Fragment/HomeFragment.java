/*
 * Shows the signed-in user's home screen: a credit and debit summary with their difference, a
 * read-only seek bar that splits the two, and a list of active customers. onCreateView shows a
 * blocking spinner and fills the views from values stored through DataProccessor. It then runs two
 * Firestore reads. One refreshes the user's profile and stored totals and redraws the summary
 * through getDataNew. The other refills the shared CommonObject.data list, hands it to the
 * RecyclerView and dismisses the spinner. Several views and the host activity are held in static
 * fields so the static methods can reach them, which means initView must have run first.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.AddCustomer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.DirecttransactionActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Adapter.CustomerAdapter;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Report.ReportActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.fd.Client;

import java.util.List;

/**
 * Handles its own clicks: initView registers this fragment as the listener on four views, and
 * onClick routes each one by its view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private Button transaction;
    private RecyclerView rvcustomer;
    private FloatingActionButton addcustomer;
    /**
     * Static so getDataNew, sbprogress and generatePDF can reach them without an instance; they
     * stay null until initView assigns them and then point at the views of the most recent
     * inflation.
     */
    public static TextView give, get, username, userdebit, usercredit, usertotal;
    private TextView createpdf, report;
    public static TextView tvamount;
    /**
     * Used only as a proportion display; its touch listener consumes every event, so only
     * setProgress moves it.
     */
    public static SeekBar sbamount;
    CustomerAdapter adapter;
    private ProgressDialog progressDg;
    /**
     * Set in onCreateView; the static methods use it for resources, dialogs and toasts.
     */
    public static Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The stored language setting is applied before the layout is inflated, so the inflated
        // views come after the locale change.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),getActivity());
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        activity=getActivity();
        // The try and catch build the same non-cancelable spinner; if the first attempt throws, it
        // is rebuilt once the same way, and a second failure propagates.
        try {
            progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner stays up until getCust's callback dismisses it, on success or failure;
            // getdata never dismisses it.
            progressDg.show();

        } catch (Exception e) {
            progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
            progressDg.setMessage("Please Wait..");
            progressDg.setCancelable(false);
            progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDg.show();
        }
        // initView must run before both reads, because their callbacks write into the views and
        // rvcustomer that it assigns.
        initView(v);
        getdata();
        getCust();
        return v;
    }

    private void getCust() {
        // Fetches every document in Vyaparbook/CustomerTable/CustomerRegistration whose userid
        // equals the stored ID; the completion listener runs on the main thread, so it can touch
        // views directly.
        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").
                collection("CustomerRegistration").
                whereEqualTo("userid", DataProccessor.getStr("ID")).
                get().
                addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The shared list is cleared before refilling so repeated loads don't
                            // duplicate customers; other screens that read CommonObject.data see
                            // this new content.
                            CommonObject.data.clear();
                            for (int i = 0; i < task.getResult().getDocuments().size(); i++) {
                                // Comparing the string form keeps a document whether custactive is
                                // stored as the boolean true or the text "true"; inactive
                                // customers are skipped.
                                if (task.getResult().getDocuments().get(i).get("custactive").toString().equals("true")) {
                                    // String.valueOf turns an absent field into the text "null"
                                    // instead of throwing; the arguments go in the order id, name,
                                    // phone, wp, credit, debit.
                                    CommonObject.data.add(new CustomerModel(String.valueOf(task.getResult().getDocuments().get(i).get("custId")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custName")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custPhone")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custWp")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custCredit")),
                                            String.valueOf(task.getResult().getDocuments().get(i).get("custDebit"))

                                    ));
                                }
                            }
                                // A fresh adapter is built from the refilled list on every
                                // successful load.
                                setAdapter(CommonObject.data);
                            try {
                                progressDg.dismiss();
                            } catch (Exception e) {
                                progressDg.dismiss();
                            }
                        } else {
                            // On failure the previous list and adapter stay as they were and only
                            // a toast is shown.
                            progressDg.dismiss();
                            Toast.makeText(activity, "Check your Internet and try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getdata() {
        // Reads the user's own document, keyed by the stored ID, under
        // Vyaparbook/UserTable/UserRegistration.
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").
                collection("UserRegistration").
                document(DataProccessor.getStr("ID")).
                get().
                addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        // A missing user document keeps the stored session; a missing amount reads as "0".
                        if (task.isSuccessful() && task.getResult().get("userId") != null) {
                            DocumentSnapshot result = task.getResult();
                            // Overwrites the locally stored profile with the server values, so
                            // later DataProccessor reads anywhere see them; absent text fields
                            // become "null".
                            DataProccessor.setStr("ID", String.valueOf(result.get("userId")));
                            DataProccessor.setStr("username", String.valueOf(result.get("userName")));
                            DataProccessor.setStr("email", String.valueOf(result.get("userEmail")));
                            DataProccessor.setStr("number", String.valueOf(result.get("userPhone")));
                            DataProccessor.setStr("password", String.valueOf(result.get("userpassword")));
                            // Defaulting Credit and Debit to "0" gives the Integer.parseInt calls
                            // in getDataNew a number when the fields are absent.
                            DataProccessor.setStr("Credit", String.valueOf(result.get("usercredit") != null ? result.get("usercredit") : "0"));
                            DataProccessor.setStr("Debit", String.valueOf(result.get("userdebit") != null ? result.get("userdebit") : "0"));
                            // getActivity returns null if the fragment has been detached by the
                            // time the callback arrives; only the toolbar title update is skipped
                            // then.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StartActivity.tooltitle.setText(""+DataProccessor.getStr("username"));
                                    }
                                });
                            }
                            // Runs even when getActivity was null, using the static views from the
                            // last initView.
                            getDataNew();
                        }
                    }
                });
    }

    /**
     * Redraws the summary from stored strings only, without reading Firestore, in the same steps
     * initView uses. Example: Credit "500" and Debit "800" give tvamount "-300" and usertotal
     * "300", shown in the outline colour with the pay icon.
     */
    public static void getDataNew() {
        username.setText(DataProccessor.getStr("username"));
        userdebit.setText(DataProccessor.getStr("Debit"));
        usercredit.setText(DataProccessor.getStr("Credit"));
        get.setText(""+DataProccessor.getStr("Credit"));
        give.setText(""+DataProccessor.getStr("Debit"));
        // Returning true consumes every touch, so the user can't drag the bar.
        sbamount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Empty text counts as 0. When both totals are 0 the bar is hidden and sbprogress is not
        // called, which keeps its divisor from being zero. The stored totals must be whole-number
        // text for Integer.parseInt.
        if (Integer.parseInt(!get.getText().toString().isEmpty() ? get.getText().toString() : "0")==0&&
                Integer.parseInt(!give.getText().toString().isEmpty() ? give.getText().toString() : "0")==0){
            sbamount.setVisibility(View.GONE);
        }
        else {
            /* Income and expense graph code*/
            sbprogress();
        }

        // Signed balance: credit minus debit, with empty text read as 0.
        tvamount.setText("" + ((Integer.parseInt(!usercredit.getText().toString().isEmpty() ? usercredit.getText().toString() : "0")) - ( Integer.parseInt(userdebit.getText().toString().isEmpty() ? "0" : userdebit.getText().toString()))));
        // Same difference as tvamount; the sign is handled in the next step.
        usertotal.setText(""+(Integer.parseInt(!usercredit.getText().toString().isEmpty() ? usercredit.getText().toString() : "0")- Integer.parseInt(!userdebit.getText().toString().isEmpty() ? userdebit.getText().toString() : "0")));

        // usertotal always holds a formatted integer at this point, so charAt(0) exists, and a
        // leading '-' marks a negative balance.
        String first_String = String.valueOf(usertotal.getText().toString().charAt(0));
        if (first_String.contains("-")){
            // A negative balance is shown without its minus sign; the colour and the pay icon
            // carry the direction instead.
            usertotal.setText(""+(usertotal.getText().toString().replace("-","")));
            usertotal.setTextColor(activity.getResources().getColor(R.color.outline));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
        }
        else
        {
            // Zero and positive balances land here, in green with the receive icon.
            usertotal.setText(""+usertotal.getText().toString());
            usertotal.setTextColor(activity.getResources().getColor(R.color.green));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
        }
    }

    /**
     * Night mode only recolours the bottom navigation. Light mode also whitens the toolbar and
     * status bar and sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the status icons draw dark on the
     * white bar.
     */
    private void initView(View view) {
        if (DataProccessor.getNightMode(getActivity())){
            StartActivity.navigations.setBackgroundColor(getActivity().getResources().getColor(R.color.cardcolor));
        }else {
            StartActivity.navigations.setBackgroundColor(getActivity().getResources().getColor(R.color.cardcolorlight));
            StartActivity.toolbar.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.white));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Assigns the instance and static view fields that every later method here relies on.
        transaction = view.findViewById(R.id.bt_transaction);
        rvcustomer = view.findViewById(R.id.rv_customer);
        addcustomer = view.findViewById(R.id.addcustomer);
        tvamount = view.findViewById(R.id.tv_amount);
        sbamount = view.findViewById(R.id.sb_amount);
        give = view.findViewById(R.id.tv_incomeamt);
        get = view.findViewById(R.id.tv_expenseamt);
        username = view.findViewById(R.id.txt_user);
        userdebit = view.findViewById(R.id.txt_userdebit);
        usercredit = view.findViewById(R.id.txt_usercrebit);
        usertotal = view.findViewById(R.id.txt_usertotal);
        createpdf = view.findViewById(R.id.createpdf);
        report = view.findViewById(R.id.yourreport);

        // Fills the summary from the last stored values right away, so the screen shows them while
        // the Firestore reads are still running.
        username.setText(DataProccessor.getStr("username"));
        userdebit.setText(DataProccessor.getStr("Debit"));
        usercredit.setText(DataProccessor.getStr("Credit"));
        get.setText(""+DataProccessor.getStr("Credit"));
        give.setText(""+DataProccessor.getStr("Debit"));

        sbamount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Same rule as in getDataNew: hide the bar when both totals are 0, otherwise draw it.
        if (Integer.parseInt(!get.getText().toString().isEmpty() ? get.getText().toString() : "0")==0&&
                Integer.parseInt(!give.getText().toString().isEmpty() ? give.getText().toString() : "0")==0){
            sbamount.setVisibility(View.GONE);
        }
        else {
            /* Income and expense graph code*/
            sbprogress();
        }

        tvamount.setText("" + ((Integer.parseInt(!usercredit.getText().toString().isEmpty() ? usercredit.getText().toString() : "0")) - ( Integer.parseInt(userdebit.getText().toString().isEmpty() ? "0" : userdebit.getText().toString()))));
        usertotal.setText(""+(Integer.parseInt(!usercredit.getText().toString().isEmpty() ? usercredit.getText().toString() : "0")- Integer.parseInt(!userdebit.getText().toString().isEmpty() ? userdebit.getText().toString() : "0")));

        String first_String = String.valueOf(usertotal.getText().toString().charAt(0));
        if (first_String.contains("-")){
            usertotal.setText(""+(usertotal.getText().toString().replace("-","")));
            // Uses the fragment's own resources here, whereas getDataNew goes through the static
            // activity.
            usertotal.setTextColor(getResources().getColor(R.color.outline));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountpay, 0, 0, 0);
        }
        else
        {
            usertotal.setText(""+usertotal.getText().toString());
            usertotal.setTextColor(getResources().getColor(R.color.green));
            usertotal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_amountrecive, 0, 0, 0);
        }

        //Click event
        addcustomer.setOnClickListener(this);
        // These listeners, along with the add-customer one above, all route into onClick.
        createpdf.setOnClickListener(this);
        report.setOnClickListener(this);
        transaction.setOnClickListener(this);
    }

    /**
     * Sets the bar to the debit (give) share of give plus get, with float maths so it is not
     * truncated. Example: give 300 and get 100 give 100*300/400 = 75.0, so progress is 75. With
     * give 0 the share is 0 and the thumb is tinted in the error colour.
     */
    public static void sbprogress() {
            int give_int = Integer.parseInt(!give.getText().toString().isEmpty() ? give.getText().toString() : "0");
            int get_int = Integer.parseInt(!get.getText().toString().isEmpty() ? get.getText().toString() : "0");
            float givepercent = 100.0f * give_int / ((float) give_int + get_int);
            if (givepercent == 0.0){
                sbamount.setThumbTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.error)));
            }
            sbamount.setProgress(Math.round(givepercent));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each navigation branch hands the same intent to Adsviewer.showInterAds and then to
        // CommonObject.simpleInt.
        switch (v.getId()) {
            case R.id.addcustomer:
                intent = new Intent(getActivity(), AddCustomer.class);
                Adsviewer.showInterAds(getActivity(), intent);
                CommonObject.simpleInt(getActivity(),intent);
                break;

            case R.id.bt_transaction:
                // Opening a transaction needs at least one loaded customer; the whole shared list
                // goes along under the "customer" extra.
                if (CommonObject.data.size()!=0){
                    intent = new Intent(getActivity(), DirecttransactionActivity.class);
                    intent.putExtra("customer",CommonObject.data);
                    Adsviewer.showInterAds(getActivity(), intent);
                    CommonObject.simpleInt(getActivity(),intent);
                }
                else {
                    Toast.makeText(getActivity(), "Please Add Customer", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.createpdf:
                // If all seven permissions are granted the export dialog opens directly. Otherwise
                // the permissions are requested with code 123, after an explanation dialog when
                // Android reports that a rationale should be shown.
                if (checkpermission()) {
                    generatePDF();
                } else {
                    // shouldShowRequestPermissionRationale is true for a permission the user
                    // denied earlier without choosing not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CALL_PHONE)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.INTERNET)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_NETWORK_STATE)||
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_WIFI_STATE))
                    {
                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .title("Please grant those permissions")
                                .content("Allow All Permission For better Experiance")
                                .positiveText("Ok")
                                .negativeText("Cancel")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // The flag on StartActivity is set before every request
                                        // made from here, on both request paths.
                                        StartActivity.homedownload = true;
                                        ActivityCompat.requestPermissions(getActivity(),new String[]{
                                                        Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                                                Manifest.permission.READ_CONTACTS,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE}
                                                , 123);                                    }
                                }).
                                        onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .build();
                        // Tapping outside or pressing Cancel closes the dialog without requesting
                        // anything.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                    else {
                        StartActivity.homedownload = true;
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE}
                                , 123);
                    }
                }
                break;
            case R.id.yourreport:
                intent = new Intent(getActivity(), ReportActivity.class);
                Adsviewer.showInterAds(getActivity(), intent);
                CommonObject.simpleInt(getActivity(),intent);
                break;
        }
    }

    /**
     * Shows a confirmation dialog with a custom layout. Confirming refreshes the summary and, if
     * there are customers, builds the PDF through Client.main after an interstitial ad closes or
     * fails, or at once if none is loaded. It is static and depends on the activity field set in
     * onCreateView.
     */
    public static void generatePDF() {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.pdfdownloaddialog, false)
                .build();
        // Looked up on the dialog because these views live inside its custom layout.
        TextView tit = (TextView)dialog.findViewById(R.id.tit);
        TextView titmessage = (TextView)dialog.findViewById(R.id.titmessage);
        TextView txt_cancel = (TextView)dialog.findViewById(R.id.txt_cancel);
        TextView txt_dwnlad = (TextView)dialog.findViewById(R.id.txt_dwnlad);
        tit.setText(""+activity.getResources().getString(R.string.pdfdownloadsingletrantitle));
        titmessage.setText(""+activity.getResources().getString(R.string.pdfdownloadsingletranmessage));
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_dwnlad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any ad or PDF work starts.
                dialog.dismiss();
                            getDataNew();
                if (CommonObject.data.size() != 0) {
                    // Passed a null intent here, since no screen is opened after the ad.
                    Adsviewer.showInterAds(activity, null);
                    // With a loaded ad, the PDF step waits for onAdClosed or onAdFailedToLoad on
                    // the listener set just after show().
                    if (Adsviewer.interstitialAd.isLoaded()) {
                        Adsviewer.interstitialAd.show();
                        Adsviewer.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Any progress dialog that Adsviewer is showing is closed before
                                // the PDF is built, in each of the three paths.
                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }
                                // Client.main receives the activity, a null second argument, the
                                // pdficon and googleplay drawables converted by CommonObject, and
                                // the customer list.
                                Client.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)),CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), CommonObject.data);
                            }
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                    Adsviewer.progressDialog.dismiss();
                                }
                                Client.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)),CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), CommonObject.data);
                            }
                        });
                    } else {
                        if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                            Adsviewer.progressDialog.dismiss();
                        }
                        Client.main(activity, null, CommonObject.convertarray(activity.getResources().getDrawable(R.drawable.pdficon)),CommonObject.convertendarray(activity.getResources().getDrawable(R.drawable.googleplay)), CommonObject.data);
                    }
                }
                else {
                    // An empty customer list produces only this toast.
                    Toast.makeText(activity, activity.getResources().getString(R.string.nocustomer), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds up the seven check results. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the
     * sum is 0 only when every one is granted. Example: one denial gives -1, and the method
     * returns false.
     */
    private boolean checkpermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE)
                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET)
                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                +ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE)
                +ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_WIFI_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call replaces the adapter field and sets a new vertical layout manager, so later
     * notifyDataSetChanged calls reach the newest adapter.
     */
    public void setAdapter(List<CustomerModel> data) {
        adapter = new CustomerAdapter(getActivity(), data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvcustomer.setAdapter(adapter);
        rvcustomer.setLayoutManager(layoutManager);
    }

    /**
     * Loads a fresh interstitial before super.onResume, then redraws the summary, re-applies the
     * locale and rebinds the customer list.
     */
    @Override
    public void onResume() {
        loadAds();
        super.onResume();
        // Redraws from whatever DataProccessor holds now, so totals stored while another screen
        // was on top show up.
        getDataNew();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),getActivity());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The list is rebound only when it is non-empty; an empty list leaves the current adapter
        // in place.
        if (CommonObject.data.size()!=0&&CommonObject.data!=null){
            setAdapter(CommonObject.data);
        }
    }

    /**
     * Builds a new InterstitialAd on every resume and stores it in Adsviewer.interstitialAd,
     * replacing the previous one; that shared instance is the one generatePDF checks and shows.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(getActivity());
        // In test mode the resource unit id is used. Otherwise the stored "interstialId" is used,
        // unless it equals "defValue", in which case it falls back to the resource id.
        String unitId = ShoterUtils.isForTest
                ? getResources().getString(R.string.interstitial_ad_unit_id)
                : DataProccessor.getStr("interstialId").equals("defValue")
                ? getResources().getString(R.string.interstitial_ad_unit_id)
                : DataProccessor.getStr("interstialId");
        Adsviewer.interstitialAd.setAdUnitId(unitId);
        // The request registers two test devices: a fixed id and the one held in
        // ShoterUtils.admobTestDeviceId.
        Adsviewer.interstitialAd.loadAd(
                new AdRequest.Builder()
                        .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                        .addTestDevice(ShoterUtils.admobTestDeviceId)
                        .build());

    }

}
