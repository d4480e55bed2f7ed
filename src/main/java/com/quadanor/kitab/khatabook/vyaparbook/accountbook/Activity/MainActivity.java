/*
 * Acts as the launch screen. After an optional four-digit PIN check, it fetches key/value app
 * settings from a remote endpoint into DataProccessor, then on a background task copies each
 * locally stored user to Firestore, with a default profile picture stored in Firebase Storage.
 * Once every profile URL is written, the signed-in user's Firestore record is read into
 * preferences, and that user's local customers and then transactions are pushed, each stage gated
 * by a counter compared with a list size. Local tables are emptied as stages end, and startIntent
 * finishes the chain by routing to StartActivity, LoginActivity or a link from the launch extras.
 * The add, upload and user-read failure callbacks jump straight to startIntent.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.TranModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CheckCustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.CustomerModel;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.Tempuser;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.UserModelData;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.IndicatorDotscus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.PinLockListenercus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.PinLockViewcus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private PinLockViewcus mPinLockView;
    private IndicatorDotscus mIndicatorDots;
    private TextView comp;
    private Uri selectedImage;
    /**
     * Local transactions loaded in getcust. addtran is called once per entry, and transize holds
     * the list's length for the completion check.
     */
    List<TranModel> trandata=new ArrayList<>();
    /**
     * Local customers loaded in getcust. addcust is called once per entry, and custsize holds the
     * list's length.
     */
    List<CustomerModel> custdata=new ArrayList<>();
    /**
     * Pairs each uploaded customer's local ID with its Firestore document id. addtran looks up a
     * transaction's custoid here to fill Trancustid and Trancustname.
     */
    List<CheckCustomerModel> custdatacheck=new ArrayList<>();

    /**
     * Local users read in getuserdata. userdone is compared with this list's size to know when
     * every profile URL has been stored.
     */
    List<UserModelData> data = new ArrayList<>();
    /**
     * Pairs of local user ID and Firestore id, added as each userId write-back succeeds. getuser
     * searches it for the stored ID.
     */
    List<Tempuser> tempdata=new ArrayList<>();
    /**
     * custcount counts customers whose custId write-back succeeded, and the transaction stage
     * starts when it reaches custsize. Neither is reset in this class, so one upload run per
     * activity instance is assumed.
     */
    private int custsize=0;
    private int custcount=0;

    /**
     * trancount counts transactions whose TranId write-back succeeded. Routing happens when it
     * reaches transize.
     */
    private int transize=0;
    private int trancount=0;
    /**
     * Counts successful userProfile updates. The user stage is complete when it equals
     * data.size().
     */
    private int userdone=0;
    /**
     * Created on the first fetch and reused by each retry of getKeyValueData.
     */
    private RequestQueue requestQueue;

    private ProgressBar prg;


    /**
     * Only onComplete acts. The entered PIN is compared with the stored pinpassword. A match hides
     * the pad and dots, shows the progress bar and starts the settings fetch. A mismatch only
     * shows a toast and leaves the pad on screen.
     */
    private PinLockListenercus mPinLockListener = new PinLockListenercus() {
        @Override
        public void onComplete(String pin) {

            if (pin.equals(DataProccessor.getStr("pinpassword"))){
                mPinLockView.setVisibility(View.GONE);
                mIndicatorDots.setVisibility(View.GONE);
                prg.setVisibility(View.VISIBLE);
                // Both branches fetch the settings; being offline only adds a toast, since
                // getKeyValueData keeps retrying every five seconds until a response arrives.
                if(ShoterUtils.hasConnection(MainActivity.this)){
                    getKeyValueData();
                }
                else
                {
                    Toast.makeText(MainActivity.this, "Check your Internet and try Again", Toast.LENGTH_LONG).show();
                    getKeyValueData();
                }
            }else
            {
                Toast.makeText(MainActivity.this, "Pin not Match", Toast.LENGTH_LONG).show();
            }


        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }

    };






    /**
     * The screenlock preference picks the layout. With it, the PIN pad is wired to the listener
     * with a length of 4, and the fetch waits for a correct PIN. Without it, the fetch starts at
     * once. openapp is set true on both paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),this);
        if (DataProccessor.getBool("screenlock")){
            setContentView(R.layout.activity_main);
            comp=findViewById(R.id.comp);
            mPinLockView=findViewById(R.id.pin_lock_view);
            mIndicatorDots=findViewById(R.id.indicator_dots);
            prg=findViewById(R.id.prg);
            mPinLockView.attachIndicatorDots(mIndicatorDots);
            mPinLockView.setPinLockListener(mPinLockListener);
            mPinLockView.setPinLength(4);
            mIndicatorDots.setIndicatorType(IndicatorDotscus.TYPE_FILL_WITH_ANIMATION);
            DataProccessor.setBool("openapp",true);



        }else
        {
            setContentView(R.layout.activity_mainwithout);
            comp=findViewById(R.id.comp);
            if(ShoterUtils.hasConnection(MainActivity.this)){
                getKeyValueData();
            }
            else
            {

                getKeyValueData();
                Toast.makeText(MainActivity.this, "Check your Internet and try Again", Toast.LENGTH_LONG).show();
            }
            DataProccessor.setBool("openapp",true);
        }

    }

    /**
     * The stored language is applied again each time the activity returns to the foreground, not
     * only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),this);
    }

    /**
     * Posts the app id to the settings endpoint and stores each returned app_key/app_value pair in
     * DataProccessor before starting the upload chain. A bad body routes on directly, while a
     * network error schedules another attempt.
     */
    private void getKeyValueData() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MainActivity.this);
        }
        // When the stored app_data_url equals "defValue", the built-in default endpoint is used
        // instead.
        String appDataUrl = DataProccessor.getStr("app_data_url");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, appDataUrl.equals("defValue") ? "https://www.appvendor.example/app_res/read_app_data.php" : appDataUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // The body must hold a status array whose items parse as JSON objects with
                    // app_key and app_value. Pairs are saved in order, so a later pair with the
                    // same key overwrites an earlier one.
                    JSONArray jsonArray = jsonObject.getJSONArray("status");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = new JSONObject(jsonArray.getString(i));
                        DataProccessor.setStr(object.getString("app_key"), object.getString("app_value"));
                    }

                   // The user upload starts only after every pair is stored, and it runs off the
                   // main thread.
                   new AsyncTaskExample().execute();

                }
                catch (Exception e){


                    // Malformed JSON or a missing field skips all uploads and routes straight on.
                    // Pairs saved before the failing item stay stored.
                    startIntent();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors retry without limit: each failure schedules a fresh request and a toast
                // five seconds later, so with no connection the screen keeps waiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getKeyValueData();
                        Toast.makeText(MainActivity.this, "Check your Internet and try Again", Toast.LENGTH_LONG).show();
                    }
                }, 5000); //5 Seconds

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");

                return params;
            }
        };

        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff,
        // before the error listener's five-second retry takes over.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Leaves this screen. Launch extras can carry a key, which takes priority, or a url to open.
     * Every other path clears the local user table and chooses StartActivity when LoginSuccesfull
     * is set, or LoginActivity otherwise. Several callbacks can reach here, and the isFinishing
     * check lets only the first one route.
     */
    private void startIntent() {
        if (isFinishing()) {
            return; // a failed upload moved on already
        }

        try {
            if (getIntent().getExtras() != null) {

                String key = getIntent().getExtras().getString("key");
                String url = getIntent().getExtras().getString("url");
                getIntent().getExtras().getString("live", null);
                // Bundle.getString returns null for an absent key, so a missing key or url throws
                // on isEmpty and lands in the catch, which routes the same way as the no-extras
                // case.
                if (!key.isEmpty()) {
                    MyApplication.database.deletetable("user");

                    if (DataProccessor.getBool("LoginSuccesfull")) {

                        startActivity(new Intent(MainActivity.this, StartActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                } else if (!url.isEmpty()) {
                    // Reached only with an empty key and a non-empty url. The link opens in
                    // whatever app handles ACTION_VIEW, and this branch does not clear the user
                    // table.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + url)));
                    finish();
                } else {
                    MyApplication.database.deletetable("user");

                    if (DataProccessor.getBool("LoginSuccesfull")) {
                        startActivity(new Intent(MainActivity.this, StartActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }

                }

            } else {
                MyApplication.database.deletetable("user");

                if (DataProccessor.getBool("LoginSuccesfull")) {
                    startActivity(new Intent(MainActivity.this, StartActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            }
        } catch (Exception e) {

            MyApplication.database.deletetable("user");
            if (DataProccessor.getBool("LoginSuccesfull")) {
                startActivity(new Intent(MainActivity.this, StartActivity.class));
                finish();
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }

    }

    /**
     * Runs getuserdata on a worker thread. Exceptions thrown there are printed and dropped, and
     * the pre- and post-execute hooks add nothing.
     */
    private class AsyncTaskExample extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                getuserdata();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Reads every local user and starts one Firestore upload per user. With no users there is
     * nothing to upload, so routing happens directly.
     */
    private void getuserdata() {
        data.clear();
        data = MyApplication.database.getalluser();
        if(data.size()!=0) {

            for (int i = 0; i < data.size(); i++) {
                addData(data, i);
            }
        }
        else
        {
            startIntent();
        }

    }

    /**
     * Uploads one local user in three linked steps. It adds the document, writes the generated id
     * back as userId and records the id pair, and, in parallel, uploads a default picture whose
     * URL getUrl stores afterwards.
     */
    private void addData(List<UserModelData> data, final int i) {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", "");
        map.put("userName",data.get(i).username);
        map.put("userEmail",data.get(i).email);
        map.put("userPhone", data.get(i).number);
        map.put("userProfile", "");
        map.put("useractive", "true");
        // The password is sent as the output of CommonObject.hashPassword. userId and userProfile
        // start empty and are filled by the later updates.
        map.put("userpassword", CommonObject.hashPassword(data.get(i).password));
        map.put("usercredit", data.get(i).Credit);
        map.put("userdebit", data.get(i).Debit);



        // add lets Firestore generate the document id, which the success listener then writes into
        // userId so the record carries its own key.
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").add(map)

                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {


                        Map<String, Object> modelMap = new HashMap<>();
                        modelMap.put("userId", documentReference.getId());


                        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").document(documentReference.getId())
                                .update(modelMap)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                                // The local-to-Firestore id pair is recorded only
                                                // once the userId write-back succeeds, and getuser
                                                // relies on these pairs.
                                                tempdata.add(new Tempuser(data.get(i).ID,data.get(i).email,data.get(i).password,documentReference.getId()));

                                    }
                                });

                        // Each user gets the same bundled profile drawable as the first picture.
                        // It is uploaded under the new document id while the userId update is
                        // still running.
                        selectedImage = Uri.parse("android.resource://" + getPackageName() + "/drawable/profile");
                        uploadimage(selectedImage, "profile", documentReference.getId());


                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                Toast.makeText(MainActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                startIntent();
            }
        });


    }

    /**
     * Stores the file at <id>/<logo> in the app's storage root. On success, getUrl records its
     * download address, while a failure shows a toast and routes on through startIntent.
     */
    private void uploadimage(Uri filepath, String logo, final String id) {

        StorageReference storageReference = MyApplication.storageReference.child(id+"/"+logo);
        storageReference.putFile(filepath)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                          getUrl(id,logo);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(MainActivity.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        startIntent();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                        taskSnapshot.getBytesTransferred();
                        taskSnapshot.getTotalByteCount();

                    }
                });

    }

    /**
     * Resolves the download URL of the picture at id/logo and writes it into the user's
     * userProfile field. Only a successful update increments userdone, and the one that makes it
     * equal data.size() calls getuser. For example, with three local users, the third successful
     * update does this, whatever order they finish in.
     */
    private void getUrl( final String id, String logo) {
        FirebaseStorage.getInstance().getReference().child(id+"/"+logo).getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {

                        Map<String, Object> modelMap = new HashMap<>();
                        modelMap.put("userProfile", uri.toString());

                        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").document(id)
                                .update(modelMap)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        // the book is uploaded once, for the signed-in user, after every local user is stored
                                        userdone++;
                                        if (userdone == data.size()) {
                                            getuser();
                                        }
                                    }
                                });


                    }
                });
    }
    /**
     * Finds the Firestore id of the locally signed-in user, copies that record into preferences
     * and starts the customer upload. A failed read routes on without uploading customers.
     */
    private void getuser() {
        String id="";

        // If several entries share the stored ID, the last one, in the order their write-backs
        // succeeded, wins.
        for (int i=0;i<tempdata.size();i++)
        {
           if(DataProccessor.getStr("ID").equals(tempdata.get(i).localid))
           {
               id=tempdata.get(i).fireid;
           }
        }
        if (id.isEmpty()) {
            startIntent(); // no local user was signed in: LoginActivity uploads the book at the next sign-in
            return;
        }
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").document(id)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // From here on, ID holds the Firestore userId instead of the local
                            // one, and addcust and addtran send it as userid. String.valueOf turns
                            // a missing field into the text "null".
                            DataProccessor.setStr("ID", String.valueOf(document.get("userId")));
                            DataProccessor.setStr("username",String.valueOf(document.get("userName")));
                            DataProccessor.setStr("email", String.valueOf(document.get("userEmail")));
                            DataProccessor.setStr("number", String.valueOf(document.get("userPhone")));
                            DataProccessor.setStr("password", String.valueOf(document.get("userpassword")));
                            DataProccessor.setStr("Credit",String.valueOf(document.get("usercredit")));
                            DataProccessor.setStr("Debit", String.valueOf(document.get("userdebit")));
                             DataProccessor.setStr("profile", String.valueOf(document.get("userProfile")));

                            getcust();
                        } else {
                            startIntent();
                        }
                    }
                });

    }

    /**
     * Loads local transactions and customers, saving their sizes for the completion counters, then
     * uploads each customer. With no customers, both local tables are emptied and routing follows
     * without sending any transaction.
     */
    private void getcust() {
        trandata.clear();
        trandata=MyApplication.database.getAllTran();
        transize=trandata.size();
        custdata.clear();
        custdata=MyApplication.database.getAllCustomerdata();
        custsize=custdata.size();
        custdatacheck.clear();
        if(custdata.size()!=0) {

            for (final CustomerModel model : custdata) {
                addcust(model);

            }
        }
        else
        {
            MyApplication.database.deletetable("cust");
            MyApplication.database.deletetable("tran");
          startIntent();
        }
    }
    /**
     * Adds one customer under the current user's Firestore id, then writes the generated id back
     * as custId. Once that succeeds, the local-to-Firestore pair is kept for addtran and custcount
     * advances.
     */
    private void addcust(final CustomerModel customerModel) {

        Map<String, Object> map = new HashMap<>();
        map.put("custId", "");
        map.put("custName", customerModel.username);
        map.put("custPhone",customerModel.phone);
        map.put("custWp",customerModel.whatsappnumber);
        map.put("custCredit", customerModel.Credit);
        map.put("custDebit", customerModel.Debit);
        map.put("custactive", "true");
        map.put("userid", DataProccessor.getStr("ID"));




        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration").add(map)

                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {


                        Map<String, Object> modelMap = new HashMap<>();
                        modelMap.put("custId", documentReference.getId());


                        MyApplication.firestoreDB.collection("Vyaparbook").document("CustomerTable").collection("CustomerRegistration").document(documentReference.getId())
                                .update(modelMap)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                   custdatacheck.add(new CheckCustomerModel(customerModel.ID,customerModel.username,customerModel.phone,customerModel.whatsappnumber,customerModel.Credit,customerModel.Debit,documentReference.getId()));
                                   custcount++;
                                        // The transaction stage starts when the last write-back
                                        // succeeds. For example, with custsize 3, the third
                                        // success calls addtransaction regardless of finish order.
                                        if(custsize==custcount){
                                            addtransaction();
                                        }

                                    }
                                });






                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                Toast.makeText(MainActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                startIntent();
            }
        });


    }
    /**
     * With no transactions, only the cust table is cleared before routing, and the loop then does
     * nothing. Otherwise, each transaction is uploaded.
     */
    private void addtransaction() {
        if (trandata.size() == 0) {
            MyApplication.database.deletetable("cust");
            startIntent();
        }
        for (int i=0;i<trandata.size();i++)
        {addtran(trandata.get(i));}
    }
    /**
     * Adds one transaction under the current user, linking it to its customer's Firestore id. Once
     * all TranId write-backs succeed, both local tables are emptied and routing starts.
     */
    private void addtran(TranModel model) {
        Map<String, Object> map = new HashMap<>();

        // Matches the transaction's custoid with the local customer IDs. With no match, Trancustid
        // and Trancustname are left out of the map, and with several matches the last one wins.
        for (int i=0;i<custdatacheck.size();i++)
        {
            if(model.custoid.equals(custdatacheck.get(i).ID)) {
                map.put("Trancustid", custdatacheck.get(i).firebaseid);
                map.put("Trancustname", custdatacheck.get(i).username);
            }
        }
        map.put("TranId", "");
        map.put("TranPhone",model.custophone);
        map.put("Trandesc", model.desc);
        map.put("Tranamount", model.amount);
        map.put("Trandate",model.datetime);
        // username and ID were set from the Firestore user record in getuser.
        map.put("Tranusername", DataProccessor.getStr("username"));
        map.put("userid", DataProccessor.getStr("ID"));



        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration").add(map)

                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {


                        Map<String, Object> modelMap = new HashMap<>();
                        modelMap.put("TranId", documentReference.getId());


                        MyApplication.firestoreDB.collection("Vyaparbook").document("TransactionTable").collection("TransactionRegistration").document(documentReference.getId())
                                .update(modelMap)

                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                            trancount++;
                                        // For example, transize 5 needs five successful TranId
                                        // updates before the cust and tran tables are deleted and
                                        // routing begins.
                                        if(transize==trancount) {
                                            MyApplication.database.deletetable("cust");
                                            MyApplication.database.deletetable("tran");
                                            startIntent();
                                        }

                                    }
                                });






                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                Toast.makeText(MainActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                startIntent();
            }
        });
    }

}
