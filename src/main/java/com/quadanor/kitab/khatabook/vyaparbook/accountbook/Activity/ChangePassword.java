/*
 * Lets a signed-in user change the account password: two masked fields are checked in checked(),
 * then the hashed new password is written to the user's Firestore registration document. On
 * success the stored login flag and saved password are cleared, and the user is sent to
 * LoginActivity with the task cleared, so they must sign in again. While resumed, the screen also
 * reloads the shared interstitial ad, listens for network changes and receives NotificationEvent
 * posts from EventBus, shown as dialogs.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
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
 * The activity is its own TextWatcher for both password fields, so onTextChanged cannot tell which
 * field changed and uses focus instead.
 */
public class ChangePassword extends AppCompatActivity implements TextWatcher {

    private TextInputLayout layoutoldpassword,layoutnewpassword;
    private TextInputEditText oldpassword,newpassword;
    private TextView change;
    /**
     * A new receiver is created on every onResume and unregistered in onPause, so each register
     * call is matched by exactly one unregister.
     */
    private NetworkChangeReceiver reciever;
    private LinearLayout banner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(ChangePassword.this);
        // In day mode the light status bar colour is paired with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // so the status bar icons are drawn dark; night mode keeps the darker card colour and the
        // default icons.
        if(!DataProccessor.getNightMode(ChangePassword.this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(ChangePassword.this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().setStatusBarColor(ContextCompat.getColor(ChangePassword.this, R.color.cardcolor));
        }
        // This runs before setContentView, so any locale it applies is already in place when the
        // layout inflates its strings.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),ChangePassword.this);
        setContentView(R.layout.activity_change_password);
        initView();
        // This must follow initView, because banner is only assigned there.
        Adsviewer.showBannerAds(ChangePassword.this,banner, "50");
    }

    private void initView() {
        layoutoldpassword = findViewById(R.id.input_layout_oldpassword);
        layoutnewpassword = findViewById(R.id.input_layout_newpassword);
        oldpassword = findViewById(R.id.input_oldpassword);
        newpassword = findViewById(R.id.input_newpassword);
        change = findViewById(R.id.tv_signin);
        banner = findViewById(R.id.ll_banner6);


        // Both fields are given the text-password input type and a password transformation, so
        // typed characters are masked.
        oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        oldpassword.addTextChangedListener(this);
        newpassword.addTextChangedListener(this);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked()) {
                    // The button is disabled while the Firestore update is pending, so repeated
                    // taps cannot send overlapping writes. It is enabled again only in the failure
                    // branch, because success finishes the activity.
                    change.setClickable(false);
                    Map<String, Object> data1 = new HashMap<>();
                    // Only the hash from CommonObject.hashPassword is sent. checked() compares the
                    // typed passwords against the locally stored "password" value through
                    // CommonObject.checkPassword.
                    data1.put("userpassword", CommonObject.hashPassword(newpassword.getText().toString()));

                    // The document id is the user ID stored under "ID". Firestore's update changes
                    // only the userpassword field, and it fails if that document does not exist,
                    // which leads to the failure toast.
                    MyApplication.firestoreDB.collection("Vyaparbook")
                            .document("UserTable").collection("UserRegistration").
                            document(DataProccessor.getStr("ID")).
                            update(data1).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) {
                                Toast.makeText(ChangePassword.this, "Failed " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                change.setClickable(true);
                                return;
                            }
                            // The login flag and saved password are cleared before leaving, so the
                            // next launch does not treat the user as signed in with the old
                            // password.
                            DataProccessor.setBool("LoginSuccesfull",false);
                            DataProccessor.setStr("password","");
                            Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes every activity of the
                            // current task, so Back from LoginActivity cannot return to signed-in
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Adsviewer.showInterAds(ChangePassword.this,intent);
                            CommonObject.simpleInt(ChangePassword.this,intent);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the shared static Adsviewer.interstitialAd with a new instance on each resume. When
     * the test flag is off, the unit id stored under "interstialId" is used, unless that value is
     * the literal "defValue", in which case the bundled resource id is used.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(ChangePassword.this);
        String interId;
        if (ShoterUtils.isForTest){
            interId = getResources().getString(R.string.interstitial_ad_unit_id);
        }else{
            interId =  DataProccessor.getStr("interstialId").equals("defValue")?getResources().getString(R.string.interstitial_ad_unit_id):DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(interId);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }

    @Override
    protected void onResume() {
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),ChangePassword.this);
        // The isRegistered guard is needed because onResume can run again without onStop (for
        // example after only onPause). A second register call for the same subscriber would
        // otherwise be made.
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
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Chooses one dialog by priority: a non-empty live value first, then a non-empty key,
     * otherwise the url and image fields. If getLive() returns null, the NullPointerException is
     * caught below and no dialog is shown.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if(!event.getLive().isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ShoterUtils.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(),
                                    ChangePassword.this,true, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }else if(event.getKey()!=null && !event.getKey().isEmpty() && event.getKey()!= "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ShoterUtils.setDialog(event.getKey(),"","",event.getTitle(),
                                    ChangePassword.this,false, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ShoterUtils.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),
                                    ChangePassword.this,false, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }
        }catch (Exception e) {}


    }

    /**
     * Rules are checked in order and only the first failing one is reported; its error is set on
     * the matching layout and focus moves there. For example, old "abc1234" and new "abc" pass the
     * old-password rules but fail the new-password length rule.
     */
    private boolean checked() {
        if (oldpassword.getText().toString().isEmpty()) {
            layoutoldpassword.setError(getResources().getString(R.string.enteroldpass));
            layoutoldpassword.requestFocus();
            return false;
        } else if (oldpassword.getText().toString().length()!=7) {
            layoutoldpassword.setError(getResources().getString(R.string.passlength));
            layoutoldpassword.requestFocus();
            return false;
        } else if (newpassword.getText().toString().isEmpty()) {
            layoutnewpassword.setError(getResources().getString(R.string.enternewpass));
            layoutnewpassword.requestFocus();
            return false;
        } else if (newpassword.getText().toString().length()!=7) {
            layoutnewpassword.setError(getResources().getString(R.string.passlength));
            layoutnewpassword.requestFocus();
            return false;
        } else if(!CommonObject.checkPassword(oldpassword.getText().toString(), DataProccessor.getStr("password"))){
            layoutoldpassword.setError(getResources().getString(R.string.oldpassnotmth));
            layoutoldpassword.requestFocus();
            return false;
        }else if(CommonObject.checkPassword(newpassword.getText().toString(), DataProccessor.getStr("password"))){
            layoutnewpassword.setError(getResources().getString(R.string.newandoldnotsame));
            layoutnewpassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only the error of the field that has focus is cleared, so typing in one field leaves the
        // other field's error visible.
        if (oldpassword.hasFocus()) {
            layoutoldpassword.setError(null);
        }
        if (newpassword.hasFocus()) {
            layoutnewpassword.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
