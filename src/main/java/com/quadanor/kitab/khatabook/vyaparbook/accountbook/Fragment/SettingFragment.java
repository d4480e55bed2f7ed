/*
 * Drives a settings screen built from collapsible sections for profile, language, theme, lock and
 * privacy. Each section has a header text and an arrow icon, and both toggle an animated expand or
 * collapse of its body. The other controls open further screens, flip night mode, change the
 * language, remove the PIN, sign out or deactivate the account, mostly reading and writing
 * DataProccessor keys such as "loadlang", "screenlock", "LoginSuccesfull" and "ID". An
 * interstitial ad is rebuilt into the static Adsviewer.interstitialAd on each resume, and
 * removepin relies on that object existing. Theme and language changes relaunch activities so the
 * new setting takes effect.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ChangePassword;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ChangepinActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.Contactus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.PinlockActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.PrivacypolicyActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ProfileUpdate;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to true by refreshAcitivity just before StartActivity is relaunched. Being static, it
     * outlives this fragment instance, and nothing in this class resets it.
     */
    public static boolean themechange = false;
    private TextView down, changepassword;
    private TextView downlang, langchange;
    private TextView downlock, locksetting;
    private TextView downprivacy, changeprofile;
    private LinearLayout llprofile, lllanguage, lllock, llprivacy, lltheme,
            llpinupdate;
    private ImageView ivdown, ivdownlang, ivdownlock, ivdownprivacy, ivdowntheme;
    private TextView downtheme;
    private TextView signout;
    private TextView changepin;
    private TextView removepin,deleteacct;
    private ImageView exitme;
    private ImageView mode;
    /**
     * Non-cancelable spinner shown while the account-deactivation request is pending. A new one is
     * created on each delete click and dismissed by the completion callback.
     */
    private ProgressDialog progressDg;

    /**
     * Measures the view at the parent's exact width with unbounded height to get its natural
     * height. It then grows the view from 1px to that height over 400 ms; for example, with a
     * target of 300 the height at interpolatedTime 0.5 is 150. The view must already have a
     * parent, and a parent that has not been laid out yet reports width 0.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The height is shrunk before the view becomes visible so it does not show at full height
        // for a frame before the animation starts.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT instead of a fixed pixel height, so
                // later content changes can still resize the opened section.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Tells the animation framework that this animation alters the view's bounds, because
            // it rewrites layout height on each frame.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(400);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view linearly from its current measured height toward 0 over 400 ms; for
     * example, with an initialHeight of 300 the height at interpolatedTime 0.25 is 300 - 75 = 225.
     * On the final frame it is set to GONE rather than given height 0. The layout height is left
     * at the last value written, and expand resets it before reopening.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(400);
        v.startAnimation(a);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The stored "loadlang" value is handed to CommonObject.setLocale before inflation, so
        // whatever locale it applies is already in place when the layout's strings are resolved.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),getActivity());

        View view = inflater.inflate(
                R.layout.activity_setting, container,
                false);
        initview(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the same view a second time. Binding only looks views up, attaches this fragment
        // as listener and refreshes the toggle icon, so repeating it gives the same state.
        initview(view);
    }

    /**
     * Each section is a header TextView, an arrow ImageView and a LinearLayout body, and both
     * header and arrow route to onClick. expandcoll reads each arrow's tag, so the layout must
     * give every arrow a non-null tag, with "0" meaning collapsed.
     */
    private void initview(View view) {

        down =
                view.findViewById(R.id.tv_down);
        ivdown = view.findViewById(R.id.iv_down);
        llprofile =
                view.findViewById(R.id.ll_profile);

        downlang =
                view.findViewById(R.id.tv_downlang);
        ivdownlang =
                view.findViewById(R.id.iv_downlang);
        lllanguage =
                view.findViewById(R.id.ll_language);

        downtheme =
                view.findViewById(R.id.tv_downtheme);
        ivdowntheme =
                view.findViewById(R.id.iv_downtheme);
        lltheme =
                view.findViewById(R.id.ll_theme);

        downlock =
                view.findViewById(R.id.tv_downlock);
        ivdownlock =
                view.findViewById(R.id.iv_downlock);
        lllock =
                view.findViewById(R.id.ll_lock);

        downprivacy =
                view.findViewById(R.id.tv_downprivacy);
        ivdownprivacy =
                view.findViewById(R.id.iv_downprivacy);
        llprivacy =
                view.findViewById(R.id.ll_privacy);

        // Holds the change-PIN and remove-PIN actions, and is shown in place of locksetting while
        // a screen lock is enabled.
        llpinupdate =
                view.findViewById(R.id.ll_pinupdate);
        changepin =
                view.findViewById(R.id.changepin);
        removepin =
                view.findViewById(R.id.removepin);


        exitme = view.findViewById(R.id.exitme);
        mode = view.findViewById(R.id.image_mode);

        changeprofile =
                view.findViewById(R.id.changeprofile);
        langchange =
                view.findViewById(R.id.langchange);
        locksetting =
                view.findViewById(R.id.locksetting);
        deleteacct =
                view.findViewById(R.id.deleteacct);
        changepassword =
                view.findViewById(R.id.changepassword);
        signout =
                view.findViewById(R.id.tv_sign_out);

        down.setOnClickListener(this);
        downlang.setOnClickListener(this);
        downlock.setOnClickListener(this);
        downprivacy.setOnClickListener(this);
        downtheme.setOnClickListener(this);
        exitme.setOnClickListener(this);
        ivdown.setOnClickListener(this);
        ivdownlang.setOnClickListener(this);
        ivdowntheme.setOnClickListener(this);
        ivdownlock.setOnClickListener(this);
        ivdownprivacy.setOnClickListener(this);
        mode.setOnClickListener(this);
        changeprofile.setOnClickListener(this);
        langchange.setOnClickListener(this);
        locksetting.setOnClickListener(this);
        deleteacct.setOnClickListener(this);
        changepassword.setOnClickListener(this);
        signout.setOnClickListener(this);
        removepin.setOnClickListener(this);
        changepin.setOnClickListener(this);
        // The privacy and contact rows are not kept in fields; they are looked up here only to
        // attach the listener.
        view.findViewById(R.id.txt_privacy).setOnClickListener(this);
        view.findViewById(R.id.txt_contactus).setOnClickListener(this);
        // Runs last because it needs mode to be bound already.
        setThemeMode();
    }



    /**
     * Inverts the stored night-mode flag and updates the toggle icon. It then relaunches
     * StartActivity so the whole UI is rebuilt under the new theme.
     */
    private void themeset() {
        if (DataProccessor.getNightMode(getActivity())) {
            DataProccessor.setNightMode(getActivity(), false);
        } else {
            DataProccessor.setNightMode(getActivity(), true);
        }
        setThemeMode();
        refreshAcitivity();
    }

    public void setThemeMode() {
        if (DataProccessor.getNightMode(getActivity())) {
            // ic_toggle marks night mode on and ic_toggleof marks it off.
            mode.setBackgroundResource(R.drawable.ic_toggle);
        } else {
            mode.setBackgroundResource(R.drawable.ic_toggleof);
        }
    }

    /**
     * Marks a theme change in the static flag and starts StartActivity without animation. It then
     * finishes the host activity and suppresses its exit transition with (0, 0), so the relaunch
     * shows no visible animation.
     */
    public void refreshAcitivity() {
        themechange = true;
        Intent intent = new Intent(getActivity(), StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * The arrow's tag is the only open/closed state. A tag of "0" rotates the arrow to 180 and
     * expands the body, and any other tag rotates it back to 0, collapses the body and stores "0".
     * Calling this therefore always toggles and never forces a section shut.
     */
    public void expandcoll(ImageView down, LinearLayout ll) {
        if (down.getTag().equals("0")) {
            down.animate().rotation(180).setDuration(600).start();
            down.setRotation(180);
            down.setTag("1");
            expand(ll);
        } else {
            down.animate().rotation(-0).setDuration(600).start();
            down.setRotation(0);
            down.setTag("0");
            collapse(ll);
        }
    }

    @Override
    public void onClick(View v) {
        // A header text and its arrow carry different ids but map to the same section, so either
        // one toggles it.
        switch (v.getId()) {
            case R.id.tv_down:
                expandcoll(ivdown, llprofile);
                break;
            case R.id.iv_down:
                expandcoll(ivdown, llprofile);
                break;
            case R.id.tv_downlang:
                expandcoll(ivdownlang, lllanguage);
                break;
            case R.id.iv_downlang:
                expandcoll(ivdownlang, lllanguage);
                break;
            case R.id.iv_downtheme:
                expandcoll(ivdowntheme, lltheme);
                break;
            case R.id.tv_downtheme:
                expandcoll(ivdowntheme, lltheme);
                break;
            case R.id.tv_downlock:
                expandcoll(ivdownlock, lllock);
                // Decides the lock section's content on every toggle. When "screenlock" is true
                // the change/remove row is shown and the set-up entry hidden, and otherwise the
                // reverse. Because it is re-read each time, the section reflects a PIN removed by
                // removepin.
                if(DataProccessor.getBool("screenlock")){
                    llpinupdate.setVisibility(View.VISIBLE);
                    locksetting.setVisibility(View.GONE);
                }else {
                    locksetting.setVisibility(View.VISIBLE);
                    llpinupdate.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_downlock:
                expandcoll(ivdownlock, lllock);
                if(DataProccessor.getBool("screenlock")){
                    llpinupdate.setVisibility(View.VISIBLE);
                    locksetting.setVisibility(View.GONE);
                }else {
                    locksetting.setVisibility(View.VISIBLE);
                    llpinupdate.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_downprivacy:
                expandcoll(ivdownprivacy, llprivacy);
                break;
            case R.id.iv_downprivacy:
                expandcoll(ivdownprivacy, llprivacy);
                break;

            case R.id.tv_sign_out:

                // Clears the login flag first, then opens login in a new, cleared task so Back cannot
                // return to signed-in screens.
                DataProccessor.setBool("LoginSuccesfull",false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.image_mode:
                themeset();
                break;
            case R.id.changeprofile:
                // This case and the screen-opening cases below pass the same intent to
                // Adsviewer.showInterAds and then CommonObject.simpleInt. Each then toggles its
                // own section via expandcoll.
                Intent intent1 = new Intent(getActivity(), ProfileUpdate.class);
                Adsviewer.showInterAds(getActivity(), intent1);
                CommonObject.simpleInt(getActivity(), intent1);
                expandcoll(ivdown, llprofile);
                break;
            case R.id.langchange:
                showchangelanguage();
                break;
            case R.id.removepin:
                removepin();
                break;
            case R.id.locksetting:
                Intent intent2 = new Intent(getActivity(), PinlockActivity.class);
                Adsviewer.showInterAds(getActivity(), intent2);
                CommonObject.simpleInt(getActivity(), intent2);
                expandcoll(ivdownlock, lllock);
                break;
            case R.id.changepin:
                Intent intent3 = new Intent(getActivity(), ChangepinActivity.class);
                // With CLEAR_TOP, if ChangepinActivity is already in the task, the activities
                // above it are removed and it is brought forward instead of stacked again.
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Adsviewer.showInterAds(getActivity(), intent3);
                CommonObject.simpleInt(getActivity(), intent3);
                expandcoll(ivdownlock, lllock);
                break;
            case R.id.changepassword:
                Intent intent4 = new Intent(getActivity(), ChangePassword.class);
                Adsviewer.showInterAds(getActivity(), intent4);
                CommonObject.simpleInt(getActivity(), intent4);
                expandcoll(ivdown, llprofile);
                break;
            case R.id.txt_privacy:
                Intent intent5 = new Intent(getActivity(), PrivacypolicyActivity.class);
                Adsviewer.showInterAds(getActivity(), intent5);
                CommonObject.simpleInt(getActivity(), intent5);
                expandcoll(ivdownprivacy, llprivacy);
                break;
            case R.id.txt_contactus:
                Intent intent6 = new Intent(getActivity(), Contactus.class);
                Adsviewer.showInterAds(getActivity(), intent6);
                CommonObject.simpleInt(getActivity(), intent6);
                expandcoll(ivdownprivacy, llprivacy);
                break;
            // Deactivates the account rather than deleting the document. It shows a blocking
            // spinner and writes useractive on the user's record under
            // Vyaparbook/UserTable/UserRegistration/<stored ID>. The local session is cleared only
            // once that write succeeds.
            case R.id.deleteacct:

                try {
                    progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
                    progressDg.setMessage("Please Wait..");
                    progressDg.setCancelable(false);
                    progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDg.show();
                }catch (Exception e){
                    progressDg = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);
                    progressDg.setMessage("Please Wait..");
                    progressDg.setCancelable(false);
                    progressDg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDg.show();
                }

                Map<String, Object> user = new HashMap<>();
                // The flag is stored as the string "false", not a boolean, so readers of this
                // field must compare it as text.
                user.put("useractive", "false");

                // Firestore's update fails when the target document does not exist, and that
                // outcome lands in the failure branch below.
                MyApplication.firestoreDB.collection("Vyaparbook")
                        .document("UserTable")
                        .collection("UserRegistration")
                        .document(DataProccessor.getStr("ID"))
                        .update(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(getActivity(), "Account Deleted", Toast.LENGTH_SHORT).show();

                            // Clears the login flag and blanks the cached profile and totals so
                            // the next start sees no signed-in user. The new, cleared task then
                            // keeps Back from reaching signed-in screens.
                            DataProccessor.setBool("LoginSuccesfull", false);
                            DataProccessor.setStr("ID","");
                            DataProccessor.setStr("username","");
                            DataProccessor.setStr("email","");
                            DataProccessor.setStr("number","");
                            DataProccessor.setStr("password","");
                            DataProccessor.setStr("Credit","");
                            DataProccessor.setStr("Debit","");
                            DataProccessor.setStr("profile","");
                            DataProccessor.setStr("email","");

                            try {
                                progressDg.dismiss();
                            }catch (Exception e){
                                progressDg.dismiss();
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                            
                        } else {
                            // On failure, local data is left untouched and the user stays signed
                            // in on this screen.
                            Toast.makeText(getActivity(), "not deleted", Toast.LENGTH_SHORT).show();
                            progressDg.dismiss();

                        }
                    }
                });
                break;
        }
    }

    /**
     * Replaces the shared Adsviewer.interstitialAd with a fresh, loading instance. Test builds
     * (ShoterUtils.isForTest) use the resource ad unit id. Otherwise the stored "interstialId" is
     * used unless it equals "defValue", which is treated as unset and also falls back to the
     * resource id. The request registers test devices.
     */
    public void loadAds(){
        Adsviewer.interstitialAd = new InterstitialAd(getActivity());
        String admobId =
                ShoterUtils.isForTest ? getResources().getString(R.string.interstitial_ad_unit_id) :
                        DataProccessor.getStr("interstialId").equals("defValue") ?
                                getResources().getString(R.string.interstitial_ad_unit_id) :
                                DataProccessor.getStr("interstialId");

        Adsviewer.interstitialAd.setAdUnitId(admobId);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }

    /**
     * Removes the PIN either at once or after an ad. If the interstitial is not loaded, removal
     * happens immediately. Otherwise the ad is shown and removal waits for the ad to close or to
     * fail. Adsviewer.interstitialAd must already exist, which onResume guarantees through
     * loadAds.
     */
    public void removepin(){
        Adsviewer.showInterAds(getActivity(), null);
        if (!Adsviewer.interstitialAd.isLoaded()) {
            // Any progress dialog left showing on Adsviewer is closed before the result toast
            // appears.
            if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                Adsviewer.progressDialog.dismiss();
            }

            SharedPreferences sp = getActivity().getSharedPreferences("Account", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("pinpassword");
            // commit writes synchronously, so the PIN entry is gone from "Account" before
            // screenlock is flipped to false.
            editor.commit();
            DataProccessor.setBool("screenlock",false);
            Toast.makeText(getActivity(), "Pin Remove Success", Toast.LENGTH_LONG).show();

            expandcoll(ivdownlock, lllock);
            // A new ad is requested because the shared instance is replaced rather than reused for
            // the next showInterAds call.
            loadAds();

        } else {

            Adsviewer.interstitialAd.show();
            // Both callbacks run the same removal steps, so the PIN is removed whether the user
            // closes the ad or the ad fails.
            Adsviewer.interstitialAd
                    .setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                Adsviewer.progressDialog.dismiss();
                            }
                            SharedPreferences sp = getActivity().getSharedPreferences("Account", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.remove("pinpassword");
                            editor.commit();
                            DataProccessor.setBool("screenlock",false);
                            Toast.makeText(getActivity(), "Pin Remove Success", Toast.LENGTH_LONG).show();

                            expandcoll(ivdownlock, lllock);
                            loadAds();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                Adsviewer.progressDialog.dismiss();
                            }
                            SharedPreferences sp = getActivity().getSharedPreferences("Account", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.remove("pinpassword");
                            editor.commit();
                            DataProccessor.setBool("screenlock",false);
                            Toast.makeText(getActivity(), "Pin Remove Success", Toast.LENGTH_LONG).show();

                            expandcoll(ivdownlock, lllock);
                            loadAds();

                        }
                    });
        }
    }

    /**
     * Opens a radio-button dialog for the language, pre-checks the button at the index stored in
     * "loadlang" and stores the chosen button's tag on OK. Each radio tag must therefore be its
     * own position as text. For example, the third button's tag is "2", which is stored as "2" and
     * re-checked next time via getChildAt(2).
     */
    private void showchangelanguage() {
        MaterialDialog ab = new MaterialDialog.Builder(getActivity())
                .title("Change default language")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .customView(R.layout.dialog_lang_default, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        View view = dialog.getCustomView();
                        RadioGroup radioGroup =  view.findViewById(R.id.radio_group_themes);
                        int selectedID = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioLang = view.findViewById(selectedID);
                        DataProccessor.setStr("loadlang",radioLang.getTag().toString());
                        // Restarts the app so the new language is applied when the UI is inflated
                        // again.
                        restart();

                    }
                }).build();
        ab.show();

        // The custom view is read after show(), and the stored index selects which child gets
        // pre-checked.
        View view = ab.getCustomView();
        RadioGroup radioGroup =  view.findViewById(R.id.radio_group_themes);
        // An unset value ("defValue") maps to index 0. A stored value that is not a whole number
        // would throw NumberFormatException.
        int selectedID = Integer.parseInt(DataProccessor.getStr("loadlang").equals("defValue")?"0":DataProccessor.getStr("loadlang"));
        RadioButton radioLang = (RadioButton)radioGroup.getChildAt(selectedID);
        radioLang.setChecked(true);
    }

    public void restart(){
        // restart the application after selection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // finishAffinity closes this activity and those below it with the same affinity in the
            // task. MainActivity is then started fresh so the new locale is applied from the
            // start.
            getActivity().finishAffinity();
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        } else {
            // The same restart through the compat helper for platform versions below Jelly Bean.
            ActivityCompat.finishAffinity(getActivity());
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }


    }
    @Override
    public void onResume() {
        // Rebuilds the interstitial on every resume, so Adsviewer.interstitialAd exists before
        // removepin or the navigation cases use it.
        loadAds();
        super.onResume();
    }
}
