/*
 * Changes the local 4-digit PIN with a two-step flow on a single PinLockViewcus: first the current
 * PIN is entered, then a new one. The step is tracked only through the title text: after a correct
 * old PIN the title switches to the enter-new-PIN prompt, and the next completed PIN is saved
 * under "pinpassword". While resumed, the screen reloads the shared interstitial ad and shows
 * NotificationEvent posts from EventBus as dialogs.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class ChangepinActivity extends AppCompatActivity {
    private PinLockViewcus mPinLockView;
    private IndicatorDotscus mIndicatorDots;
    private TextView pinchange;
    private LinearLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(ChangepinActivity.this);
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), ChangepinActivity.this);
        setContentView(R.layout.activity_changepin);
        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        pinchange = findViewById(R.id.txttit);
        banner = findViewById(R.id.ll_banner10);


        // The indicator dots are attached before the PIN length is set to 4, so the dot row tracks
        // every digit entered.
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        Adsviewer.showBannerAds(ChangepinActivity.this,banner, "50");
        // Four digits are required before onComplete fires.
        mPinLockView.setPinLength(4);

        mIndicatorDots.setIndicatorType(IndicatorDotscus.TYPE_FILL_WITH_ANIMATION);
    }

    @Override
    protected void onResume() {
        // loadAds replaces the shared static interstitial on every resume. This screen registers
        // no network receiver, unlike the other two activities.
        loadAds();
        super.onResume();
        CommonObject.setLocale(DataProccessor.getStr("loadlang"), ChangepinActivity.this);
        // The guard skips registration when onResume runs again without an intervening onStop,
        // which would otherwise repeat the register call; onStop always unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


    }


    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Shows one dialog by priority: a live link, then a key, otherwise the url and image. Any
     * exception thrown while reading the event, such as a null live value, is swallowed and
     * nothing is shown.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(),
                                    ChangepinActivity.this, true, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getKey(), "", "",
                                    event.getTitle(), ChangepinActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ShoterUtils.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(),
                                    event.getTitle(), ChangepinActivity.this, false, R.drawable.app_icon, MainActivity.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(ChangepinActivity.this);
        String interId;
        if (ShoterUtils.isForTest) {
            interId = getResources().getString(R.string.interstitial_ad_unit_id);
        } else {
            // The value stored under "interstialId" is used unless it equals the literal
            // "defValue", in which case the bundled ad unit id applies.
            interId = DataProccessor.getStr("interstialId").equals("defValue") ? getResources().getString(R.string.interstitial_ad_unit_id) : DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(interId);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }

    /**
     * The title text acts as the state. For example, with a stored PIN of 1234: entering 1234
     * resets the view and switches the title to the new-PIN prompt; entering 5678 next is saved
     * and closes the screen. Entering 9999 first only shows "Old Pin not Match".
     */
    private PinLockListenercus mPinLockListener = new PinLockListenercus() {
        @Override
        public void onComplete(String pin) {
            // A PIN equal to the stored one always lands here, even in the new-PIN step.
            // Re-entering the old PIN there just resets the view and keeps the prompt.
            if (pin.equals(DataProccessor.getStr("pinpassword"))){
                mPinLockView.resetPinLockView();
                pinchange.setText(getResources().getString(R.string.enternewpin));
            }else {
                if (pinchange.getText().toString().equals(getResources().getString(R.string.enternewpin))){
                    if (pin.equals(DataProccessor.getStr("pinpassword"))){
                        Toast.makeText(ChangepinActivity.this, "Your New and Old pin same", Toast.LENGTH_SHORT).show();
                    }else{
                        // The new PIN replaces the stored one, and the screen closes immediately
                        // without asking for confirmation.
                        DataProccessor.setStr("pinpassword",pin);
                        Toast.makeText(ChangepinActivity.this, "Pin Change Success", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }else{
                    // On a wrong old PIN the view is not reset here, and the title stays on the
                    // old-PIN step.
                    Toast.makeText(ChangepinActivity.this, "Old Pin not Match", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }


    };





}
