/*
 * Runs the app's screen-lock PIN screen in one of two modes, picked in onCreate from the stored
 * screenlock flag. When a lock exists, it offers change and remove actions and shows a native ad.
 * When no lock exists, it shows a 4-digit pad whose listener needs two matching entries before it
 * sets the lock. Each onResume reloads the shared Adsviewer.interstitialAd, which the remove
 * action then checks. The EventBus subscription lasts from onResume to onStop, and each
 * NotificationEvent received in that window is shown as a dialog.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.IndicatorDotscus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.PinLockListenercus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.PinLockViewcus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PinlockActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the first entry during setup; an empty value means the pad is waiting for the first
     * entry, and a mismatch resets it to empty.
     */
    String pincode = "";
    private TextView changepin;
    private TextView removepin;
    private PinLockViewcus mPinLockView;
    private IndicatorDotscus mIndicatorDots;
    private TextView pinchange;
    private UnifiedNativeAd nativeAd;
    private LinearLayout banner;

    /**
     * Gets the full pin once the fourth digit is typed. For example, typing 1234 stores it and
     * asks for a retype; typing 1234 again sets the lock; typing 1243 instead clears everything
     * back to the first step.
     */
    private PinLockListenercus mPinLockListener = new PinLockListenercus() {

        @Override
        public void onComplete(String pin) {

            // First entry stores the pin, second entry confirms it
            if (pincode.isEmpty()) {
                pincode = pin;
                pinchange.setText(getResources().getString(R.string.rtypenewpin));
                // The first entry is written under pinpassword at once, and the confirming branch
                // reads it back from there rather than from pincode.
                DataProccessor.setStr("pinpassword", pincode);
                // Clears the dots so the second entry starts from zero digits.
                mPinLockView.resetPinLockView();
            } else if (DataProccessor.getStr("pinpassword").equals(pin)) {
                DataProccessor.setStr("pinpassword", pin);
                // Setting screenlock is what makes onCreate open the change/remove screen next
                // time.
                DataProccessor.setBool("screenlock", true);
                Toast.makeText(PinlockActivity.this, "Pin set Success", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // no match: the setup starts again from the first entry
                Toast.makeText(PinlockActivity.this, "Pin not Match", Toast.LENGTH_LONG).show();
                // The first entry left under pinpassword is overwritten by the next first entry,
                // and screenlock stays unset.
                pincode = "";
                pinchange.setText(getResources().getString(R.string.enternewpin));
                mPinLockView.resetPinLockView();
            }

        }

        // Clearing the pad and single-digit changes cause no action; only a complete pin moves the
        // flow on.
        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated layout picks it up.
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(PinlockActivity.this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), PinlockActivity.this);
        if (DataProccessor.getBool("screenlock")) {
            setContentView(R.layout.pinlocktrue);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // In this branch mPinLockView and pinchange stay null, and mPinLockListener is never
            // attached, so its callbacks cannot run here.
            changepin = findViewById(R.id.txt_chngpin);
            removepin = findViewById(R.id.txt_rmvpin);
            changepin.setOnClickListener(this);
            removepin.setOnClickListener(this);
            refreshAd();
        } else {
            setContentView(R.layout.activity_pinlock);
            mPinLockView = findViewById(R.id.pin_lock_view);
            mIndicatorDots = findViewById(R.id.indicator_dots);
            pinchange = findViewById(R.id.txttit);
            banner = findViewById(R.id.ll_banner7);
            Adsviewer.showBannerAds(this,banner,"50");

            // The dots must be attached before digits arrive so they follow each key press.
            mPinLockView.attachIndicatorDots(mIndicatorDots);
            mPinLockView.setPinLockListener(mPinLockListener);

            // With length 4, onComplete fires on the fourth digit with the whole pin.
            mPinLockView.setPinLength(4);
            mIndicatorDots.setIndicatorType(IndicatorDotscus.TYPE_FILL_WITH_ANIMATION);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_chngpin:
                // CLEAR_TOP removes any activities above an existing ChangepinActivity in the
                // task; the intent is handed to Adsviewer.showInterAds along with the
                // interstitial.
                Intent chgpin = new Intent(PinlockActivity.this, ChangepinActivity.class);
                chgpin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Adsviewer.showInterAds(PinlockActivity.this, chgpin);
                break;
            case R.id.txt_rmvpin:
                // Removal runs at once when the shared interstitial is not loaded; otherwise it
                // waits for that ad to close or fail. loadAds in onResume has already created
                // interstitialAd by the time a click arrives.
                Adsviewer.showInterAds(PinlockActivity.this, null);

                if (!Adsviewer.interstitialAd.isLoaded()) {
                    if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                        Adsviewer.progressDialog.dismiss();
                    }
                    // commit writes synchronously, so the key is gone before finish returns to the
                    // previous screen.
                    SharedPreferences settings = getSharedPreferences("Account", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("pinpassword");
                    editor.commit();
                    // With screenlock false, the next launch of this activity shows the setup pad.
                    DataProccessor.setBool("screenlock", false);
                    Toast.makeText(PinlockActivity.this, "Pin Remove Success", Toast.LENGTH_LONG).show();
                    finish();

                } else {
                    // Each of the two listener callbacks repeats the same dismiss, remove, toast
                    // and finish steps as the unloaded path.
                    Adsviewer.interstitialAd.show();
                    Adsviewer.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                Adsviewer.progressDialog.dismiss();
                            }
                            SharedPreferences settings = getSharedPreferences("Account", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.remove("pinpassword");
                            editor.commit();
                            DataProccessor.setBool("screenlock", false);
                            Toast.makeText(PinlockActivity.this, "Pin Remove Success", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (Adsviewer.progressDialog != null && Adsviewer.progressDialog.isShowing()) {
                                Adsviewer.progressDialog.dismiss();
                            }

                            SharedPreferences settings = getSharedPreferences("Account", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.remove("pinpassword");
                            editor.commit();
                            DataProccessor.setBool("screenlock", false);
                            Toast.makeText(PinlockActivity.this, "Pin Remove Success", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    });

                }

                break;
        }
    }


    /**
     * Each call replaces the static Adsviewer.interstitialAd with a new instance. The unit id
     * comes from the resource in test mode; otherwise it comes from the stored interstialId,
     * falling back to the resource when the stored value equals defValue.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(this);
        String adid = "";
        if (ShoterUtils.isForTest) {
            adid = getResources().getString(R.string.interstitial_ad_unit_id);

        } else {
            adid = DataProccessor.getStr("interstialId");
            if (adid.equals("defValue")) {
                adid = getResources().getString(R.string.interstitial_ad_unit_id);
            }

        }
        Adsviewer.interstitialAd.setAdUnitId(adid);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("FF8F84EC511D447310ABB0EFDCF20A6F")
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();
        Adsviewer.interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onResume() {

        // Running on every resume means the interstitial is requested again after returning from
        // ChangepinActivity or any other screen.
        loadAds();

        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), PinlockActivity.this);
        // The guard prevents a second registration when onResume runs again without a matching
        // onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(PinlockActivity.this);
        }

    }

    /**
     * Requests a native ad using the unit id stored under adnative. On load it destroys the
     * previous ad, keeps the new one in nativeAd for onDestroy, and replaces the contents of the
     * nativeads container with a freshly inflated ad_unified view.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, DataProccessor.getStr("adnative"));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        LinearLayout nativeAdContainer =
                                findViewById(R.id.nativeads);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        CommonObject.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing first keeps only one ad view in the container when several
                        // loads succeed.
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                    }
                });

        NativeAdOptions adOptions = new NativeAdOptions.Builder()

                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is ignored, so the container keeps whatever it showed before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onResume, so events are only received while the activity
        // is visible.
        EventBus.getDefault().unregister(PinlockActivity.this);
        super.onStop();
    }

    /**
     * Chooses a dialog by priority: a non-empty live value first, then a non-empty key, and
     * otherwise the url and image. EventBus delivers on the posting thread by default, hence
     * runOnUiThread. A null live value throws before any branch is taken, and the outer catch
     * drops the event.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {

        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The live branch is the only one that passes true, and it passes the
                            // description along with the title.
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), PinlockActivity.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ex) {

                        }
                    }
                });


            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The key branch passes empty image and description values.
                            ShoterUtils.setDialog(event.getKey(), "", "", event.getTitle(), PinlockActivity.this, false, R.drawable.app_icon, MainActivity.class);

                        } catch (IllegalArgumentException ex) {

                        }
                    }

                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Only this fallback branch passes an image url.
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), PinlockActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException ex) {

                        }
                    }

                });


            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad held since its last successful load.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
