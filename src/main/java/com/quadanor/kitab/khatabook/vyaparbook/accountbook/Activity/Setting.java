/*
 * The settings screen of the account book. It applies the saved theme and locale before inflating
 * its layout and sends every tappable view to one click handler. Taps for profile, PIN lock and
 * password hand the target intent to Adsviewer.showInterAds instead of starting the activity here.
 * Theme and language choices are stored through DataProccessor and take effect by relaunching: the
 * theme toggle restarts this activity, and the language dialog finishes the task stack and opens
 * MainActivity. Deleting the account or signing out clears the login flag and routes to
 * LoginActivity, and each resume loads a fresh interstitial into the shared Adsviewer slot.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;

public class Setting extends AppCompatActivity implements View.OnClickListener {
    private ImageView exitme,mode;
    private TextView changeprofile,langchange,locksetting,deleteacct,changepassword,signout;
    /**
     * Container that Adsviewer.showBannerAds fills with the banner ad in onCreate.
     */
    private LinearLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and locale are set before setContentView, since resources resolved during
        // inflation use the theme and configuration in effect at that moment.
        CommonObject.setDefaultTheme(this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), Setting.this);
        setContentView(R.layout.activity_setting);

        initView();
        // Must run after initView, because it sets the background on the mode view that initView
        // assigns.
        setThemeMode();
        Adsviewer.showBannerAds(Setting.this, banner,"50");
    }

    private void initView() {
        exitme = findViewById(R.id.exitme);
        mode = findViewById(R.id.image_mode);
        changeprofile = findViewById(R.id.changeprofile);
        langchange = findViewById(R.id.langchange);
        locksetting = findViewById(R.id.locksetting);
        deleteacct = findViewById(R.id.deleteacct);
        changepassword = findViewById(R.id.changepassword);
        signout = findViewById(R.id.tv_sign_out);

        exitme.setOnClickListener(this);
        mode.setOnClickListener(this);
        changeprofile.setOnClickListener(this);
        langchange.setOnClickListener(this);
        locksetting.setOnClickListener(this);
        deleteacct.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        signout.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        Intent intent ;
        // Only the eight ids registered in initView reach this switch, so any other id is ignored.
        switch (view.getId()) {
            case R.id.exitme:
                onBackPressed();
                break;
            case R.id.image_mode:
                themeset();
                break;
            case R.id.changeprofile:
                intent = new Intent(Setting.this,ProfileUpdate.class);
                Adsviewer.showInterAds(Setting.this,intent);
                break;
            case R.id.langchange:
                showchangelanguage();
                break;
            case R.id.locksetting:
                intent = new Intent(Setting.this, PinlockActivity.class);
                Adsviewer.showInterAds(Setting.this,intent);
                break;
            case R.id.deleteacct:
                // The editor is cleared with commit, which writes synchronously, so the "Account"
                // file is empty before the login screen starts.
                SharedPreferences.Editor editor1 = getSharedPreferences("Account", MODE_PRIVATE).edit();
                editor1.clear();
                editor1.commit();
                DataProccessor.setBool("LoginSuccesfull",false);
                intent = new Intent(Setting.this, LoginActivity.class);
                // Login opens in a new, cleared task and this screen finishes, so that Back does
                // not lead into the settings of the removed account.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.changepassword:
                intent = new Intent(Setting.this, ChangePassword.class);
                Adsviewer.showInterAds(Setting.this,intent);
                break;
            case R.id.tv_sign_out:
                // Unlike delete, sign-out keeps the "Account" preferences and only resets the
                // login flag. The intent goes through the ad helper, and this screen finishes
                // right after that call in every case.
                DataProccessor.setBool("LoginSuccesfull",false);
                intent = new Intent(Setting.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Adsviewer.showInterAds(Setting.this,intent);
                finish();
                break;
            }
    }

    private void themeset() {
        // Flips the stored night flag, so true becomes false and false becomes true. The relaunch
        // below lets onCreate apply the new theme through setDefaultTheme.
        DataProccessor.setNightMode(getApplicationContext(), !DataProccessor.getNightMode(getApplicationContext()));
        setThemeMode();
        refreshAcitivity();
    }

    /**
     * Shows ic_toggle when night mode is stored as on and ic_toggleof otherwise.
     */
    public void setThemeMode() {
        if (DataProccessor.getNightMode(getApplicationContext())) {
            mode.setBackgroundResource(R.drawable.ic_toggle);
        } else {
            mode.setBackgroundResource(R.drawable.ic_toggleof);
        }
    }

    /**
     * Starts a new copy of this screen and finishes the current one. overridePendingTransition(0,
     * 0) runs after finish to suppress the closing transition, and NO_ANIMATION covers the
     * opening.
     */
    public void refreshAcitivity() {
        Intent intent = new Intent(this, Setting.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Three checkboxes act as a single choice: checking one unchecks the others, and OK applies
     * whichever is checked.
     */
    private void showchangelanguage() {

        Dialog dialog = new Dialog(Setting.this);
        dialog.setContentView(R.layout.language);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        CheckBox eng = dialog.findViewById(R.id.chk_eng);
        CheckBox hi = dialog.findViewById(R.id.chk_hi);
        CheckBox gu = dialog.findViewById(R.id.chk_guj);
        TextView ok = dialog.findViewById(R.id.txt_ok);



        // The stored code is compared with each box's tag. If "loadlang" matches no tag, all boxes
        // start unchecked.
        if (DataProccessor.getStr("loadlang").equals(eng.getTag())) {
            eng.setChecked(true);
            hi.setChecked(false);
            gu.setChecked(false);
        } else if (DataProccessor.getStr("loadlang").equals(hi.getTag())) {
            eng.setChecked(false);
            hi.setChecked(true);
            gu.setChecked(false);
        } else if (DataProccessor.getStr("loadlang").equals(gu.getTag())) {
            eng.setChecked(false);
            hi.setChecked(false);
            gu.setChecked(true);
        }

        // Unchecking a box leaves all three unchecked, so OK can find no selection and show the
        // toast instead.
        eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CompoundButton) v).isChecked();
                if (checked) {
                    hi.setChecked(false);
                    gu.setChecked(false);
                }
            }
        });

         hi.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 boolean checked = ((CompoundButton) v).isChecked();
                 if (checked) {
                     eng.setChecked(false);
                     gu.setChecked(false);
                 }
             }
         });

         gu.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 boolean checked = ((CompoundButton) v).isChecked();
                 if (checked) {
                     hi.setChecked(false);
                     eng.setChecked(false);
                 }
             }
         });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boxes are tested in the order English, Hindi, Gujarati. The locale is set and
                // saved before restart, so the relaunched MainActivity and later onCreate calls
                // read the new code.
                if (eng.isChecked()) {
                    CommonObject.setLocale("en", Setting.this);
                    DataProccessor.setStr("loadlang","en");
                    dialog.dismiss();
                    restart();

                } else if (hi.isChecked()) {
                    CommonObject.setLocale("hi", Setting.this);
                    DataProccessor.setStr("loadlang","hi");
                    dialog.dismiss();
                    restart();

                } else if (gu.isChecked()) {
                    CommonObject.setLocale("gu", Setting.this);
                    DataProccessor.setStr("loadlang","gu");
                    dialog.dismiss();
                    restart();

                } else {
                    Toast.makeText(Setting.this, "Please select Language", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity.
     * Starting MainActivity then rebuilds the UI under the new locale. The ActivityCompat call is
     * the support-library form used below Jelly Bean.
     */
    public void restart() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            {
                finishAffinity();
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
            }
            else {
                ActivityCompat.finishAffinity(this);
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
            }
        }


    public void loadAds() {
        // Each call replaces the static interstitial held by Adsviewer, so any ad loaded earlier
        // is dropped.
        Adsviewer.interstitialAd = new InterstitialAd(Setting.this);


        String adMobInterUid = "";

        // In test mode the unit id always comes from resources. Otherwise the stored
        // "interstialId" is used unless it equals the sentinel "defValue". For example, a stored
        // id of "defValue" falls back to R.string.interstitial_ad_unit_id.
        if(ShoterUtils.isForTest){
            adMobInterUid = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            if (DataProccessor.getStr("interstialId").equals("defValue")) {
                adMobInterUid = getResources().getString(R.string.interstitial_ad_unit_id);
            } else {
                adMobInterUid = DataProccessor.getStr("interstialId");
            }
        }
        Adsviewer.interstitialAd.setAdUnitId(adMobInterUid);
        // The request registers two test device ids, the literal one and
        // ShoterUtils.admobTestDeviceId, so those devices receive test ads.
        Adsviewer.interstitialAd.loadAd(
                new AdRequest.Builder()
                        .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                        .addTestDevice(ShoterUtils.admobTestDeviceId)
                        .build());
    }


    @Override
    protected void onResume() {
        // A new interstitial is loaded on every resume, so one is queued for the next showInterAds
        // call after the user returns here.
        loadAds();
        super.onResume();
        // The stored locale is applied again on each resume, so this screen keeps the saved
        // language when the user comes back to it.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), Setting.this);
    }

}
