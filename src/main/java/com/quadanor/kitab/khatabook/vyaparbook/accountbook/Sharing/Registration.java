/*
 * Registers a new account. The four fields are checked locally, then Firestore is searched for a
 * document with the same email, and only when none exists does a chain of callbacks run, each
 * started from the previous one's success. The chain adds the user document, writes its own id
 * into it, uploads the bundled default photo under that id, stores the photo's download URL as
 * userProfile, then saves the email and finishes. A progress dialog and a disabled Register button
 * span the chain. Push notifications and the network receiver are handled as in StartActivity.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.UploadTask;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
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
 * Sign-up screen opened from LoginActivity. A new user document is built the way
 * MainActivity.addData builds one (the password hashed), then the email is stored so that LoginActivity
 * shows it when this screen finishes.
 */
public class Registration extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private TextInputEditText username, email, phone, password;
    private TextInputLayout layoutusername, layoutemail, layoutphone, layoutpassword;
    private TextView register;
    /**
     * Created on each valid Register tap and shared by every callback in the chain, which dismiss
     * it on success or failure.
     */
    private ProgressDialog progressDg;
    private LinearLayout banner;
    private NetworkChangeReceiver reciever;

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(Registration.this);
        // In day mode the status bar takes the light card color with dark icons; in night mode it
        // takes the dark card color with the default light icons.
        if (!DataProccessor.getNightMode(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.cardcolor));
        }
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), Registration.this);
        setContentView(R.layout.activity_registration);
        // initView must run after setContentView, since it looks up views in the inflated layout;
        // the banner is shown after that, once its container is found.
        initView();
        Adsviewer.showBannerAds(this, banner, "50");
    }

    private void initView() {
        username = findViewById(R.id.input_username);
        email = findViewById(R.id.input_email);
        phone = findViewById(R.id.input_phone);
        password = findViewById(R.id.input_password);
        layoutusername = findViewById(R.id.input_layout_username);
        layoutemail = findViewById(R.id.input_layout_email);
        layoutphone = findViewById(R.id.input_layout_phone);
        layoutpassword = findViewById(R.id.input_layout_password);
        register = findViewById(R.id.tv_register);
        banner = findViewById(R.id.ll_banner2);

        register.setOnClickListener(this);
        // This activity is the single watcher for all four fields; onTextChanged uses focus to
        // tell which field changed.
        username.addTextChangedListener(this);
        email.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        password.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the Register view has this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.tv_register:
                if (checkValue()) {
                    // Disabled until the chain ends so a second tap cannot start a second
                    // registration for the same email.
                    register.setClickable(false);
                    try {
                        progressDg = new ProgressDialog(Registration.this, R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    } catch (Exception e) {
                        progressDg = new ProgressDialog(Registration.this, R.style.AppCompatAlertDialogStyle);
                        progressDg.setMessage("Please Wait..");
                        progressDg.setCancelable(false);
                        progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDg.show();
                    }
                    // The email is read once here and used for both the duplicate check and the
                    // new document; the other fields are read later, when the query returns.
                    final String mail = email.getText().toString();
                    // Firestore equality is exact, so an address differing only in letter case
                    // counts as a new one.
                    MyApplication.firestoreDB
                            .collection("Vyaparbook")
                            .document("UserTable")
                            .collection("UserRegistration")
                            .whereEqualTo("userEmail", mail)
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    // Any matching document, even one, stops the sign-up with a
                                    // toast.
                                    if (queryDocumentSnapshots.size() != 0) {
                                        progressDg.dismiss();
                                        register.setClickable(true);
                                        Toast.makeText(Registration.this, "Email id is already Registered with " + getResources().getString(R.string.app_name) + " .", Toast.LENGTH_SHORT).show();
                                    } else {
                                        addData(username.getText().toString(), mail, phone.getText().toString(), password.getText().toString());
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed query, for example with no connection, only logs the
                            // message; the user gets no toast.
                            progressDg.dismiss();
                            register.setClickable(true);
                            Log.d("TAG", "onFailure: " + e.getMessage());
                        }
                    });
                }
                break;
        }
    }

    /**
     * Same document as MainActivity.addData: added with an empty userId, which is then set to the
     * new document id; the default photo is uploaded and its URL stored in userProfile.
     */
    private void addData(final String name, final String mail, String number, final String pass) {
        // Credit and debit start as the string "0" and useractive as the string "true", not as
        // numbers or a boolean.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", "");
        map.put("userName", name);
        map.put("userEmail", mail);
        map.put("userPhone", number);
        map.put("userProfile", "");
        map.put("useractive", "true");
        // hashPassword draws a fresh salt, so the same password gives a different stored value for
        // each account; a later check has to go through checkPassword rather than comparing
        // strings.
        map.put("userpassword", CommonObject.hashPassword(pass));
        map.put("usercredit", "0");
        map.put("userdebit", "0");
        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").add(map)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        // The id is chosen by Firestore on add; it is written back so the document
                        // carries its own id as userId.
                        final String id = documentReference.getId();
                        Map<String, Object> modelMap = new HashMap<>();
                        modelMap.put("userId", id);
                        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").document(id)
                                .update(modelMap)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // Points at the profile drawable packed in this app, so
                                        // every new account starts with the same picture.
                                        Uri selectedImage = Uri.parse("android.resource://" + getPackageName() + "/drawable/profile");
                                        uploadimage(selectedImage, "profile", id, mail, pass);
                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Dismisses the dialog and re-enables Register so the user can try again after a
                // failed add.
                progressDg.dismiss();
                register.setClickable(true);
                Log.d("TAG", "onFailure: " + e.getMessage());
            }
        });
    }

    private void uploadimage(Uri filepath, final String logo, final String id, final String mail, final String pass) {
        MyApplication.storageReference.child(id + "/" + logo).putFile(filepath)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The URL is requested only after the upload succeeds, since Storage can
                        // give a download URL only for an object that exists.
                        getUrl(id, logo, mail, pass);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressDg.dismiss();
                        register.setClickable(true);
                        Toast.makeText(Registration.this, "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void getUrl(final String id, String logo, final String mail, final String pass) {
        MyApplication.storageReference.child(id + "/" + logo).getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Map<String, Object> modelMap = new HashMap<>();
                        // The download URL string replaces the empty userProfile set in addData.
                        modelMap.put("userProfile", uri.toString());
                        MyApplication.firestoreDB.collection("Vyaparbook").document("UserTable").collection("UserRegistration").document(id)
                                .update(modelMap)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // LoginActivity fills its email field from this key when it resumes.
                                        DataProccessor.setStr("email", mail);
                                        try {
                                            progressDg.dismiss();
                                        } catch (Exception e) {
                                            progressDg.dismiss();
                                        }
                                        Toast.makeText(Registration.this, "Registration Successful", Toast.LENGTH_SHORT).show();
                                        // Reached only after every step succeeded; otherwise the
                                        // screen stays open with the entered values.
                                        finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Checks run in field order and stop at the first failure, which gets its error text and the
     * focus. Username is only checked for emptiness. Phone must be exactly 10 characters, so
     * "98765" fails with entervalidnumber; password must be exactly 7, so "abc1234" passes and
     * "abcd12345" fails with passlength.
     */
    private boolean checkValue() {
        if (username.getText().toString().isEmpty()) {
            layoutusername.setError(getResources().getString(R.string.enterusername));
            layoutusername.requestFocus();
            return false;
        }
        // Emptiness is tested before the pattern so an empty field shows entereml rather than
        // vldeml.
        if (email.getText().toString().isEmpty()) {
            layoutemail.setError(getResources().getString(R.string.entereml));
            layoutemail.requestFocus();
            return false;
        }
        if (!isValidEmail(email.getText().toString())) {
            layoutemail.setError(getResources().getString(R.string.vldeml));
            layoutemail.requestFocus();
            return false;
        }
        if (phone.getText().toString().isEmpty()) {
            layoutphone.setError(getResources().getString(R.string.enterphone));
            layoutphone.requestFocus();
            return false;
        }
        if (phone.getText().toString().length() != 10) {
            layoutphone.setError(getResources().getString(R.string.entervalidnumber));
            layoutphone.requestFocus();
            return false;
        }
        if (password.getText().toString().isEmpty()) {
            layoutpassword.setError(getResources().getString(R.string.enterpass));
            layoutpassword.requestFocus();
            return false;
        }
        if (password.getText().toString().length() != 7) {
            layoutpassword.setError(getResources().getString(R.string.passlength));
            layoutpassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Clears the error only on the field holding focus, so an error on another field stays until
     * that field is edited.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (username.hasFocus()) {
            layoutusername.setError(null);
        }
        if (email.hasFocus()) {
            layoutemail.setError(null);
        }
        if (phone.hasFocus()) {
            layoutphone.setError(null);
        }
        if (password.hasFocus()) {
            layoutpassword.setError(null);
        }
    }

    /**
     * Required by TextWatcher; nothing is done before or after a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Same lifecycle pairing as StartActivity: locale reapplied, EventBus registered if not
     * already, and a new network receiver registered until onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), Registration.this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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
        // Unregistered on stop, after which no notification dialog can open on this screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Same three-way choice as StartActivity: a non-empty live value, then a non-empty key, then
     * url with image. Each dialog is posted to the UI thread, and any exception, including one
     * from a null live value, is swallowed.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), Registration.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), Registration.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), Registration.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
