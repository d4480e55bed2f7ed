/*
 * Shows a contact screen: tapping the address opens an email composer with a preset subject, and
 * the exit icon closes the screen. On each resume it reloads a native ad into the nativeads
 * container, reloads the shared interstitial, registers a network-change receiver (undone in
 * onPause) and subscribes to EventBus (undone in onStop). Incoming NotificationEvent posts are
 * shown as dialogs. The current native ad is kept in a field so it can be destroyed when replaced
 * or when the activity is destroyed.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Model.NotificationEvent;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.Adsviewer;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.CommonObject;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.MyApplication;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.ShoterUtils;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Contactus extends AppCompatActivity implements View.OnClickListener{

    private TextView emailid;
    private ImageView exit;
    /**
     * Holds the most recently loaded native ad, so the next load or onDestroy can release it.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Created anew on each onResume and unregistered in onPause, so registrations stay balanced.
     */
    private NetworkChangeReceiver reciever;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonObject.setDefaultTheme(Contactus.this);
        // Day mode uses the light status bar colour with the light-status-bar flag (dark icons);
        // night mode uses the darker card colour.
        if(!DataProccessor.getNightMode(Contactus.this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(Contactus.this, R.color.cardcolorlight));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getWindow().setStatusBarColor(ContextCompat.getColor(Contactus.this, R.color.cardcolor));
        }
        // The locale is set before setContentView, so any locale it applies is in place when the
        // layout inflates.
        CommonObject.setLocale(DataProccessor.getStr("loadlang"),Contactus.this);
        setContentView(R.layout.activity_contactus);
        initView();
    }

    private void initView() {
        emailid = findViewById(R.id.emailid);
        exit = findViewById(R.id.exitme);
        exit.setOnClickListener(this);
        emailid.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.emailid:
                // The recipient is whatever text the emailid view shows. The subject is
                // URI-encoded so its spaces survive inside the mailto query.
                String mailto = "mailto:"+emailid.getText().toString()+"?&subject=" + Uri.encode("Feedback to Vyaapar Book");
                // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle mailto
                // links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));

                // Any exception from starting the chooser, such as a device with no matching app,
                // is swallowed, so the tap simply does nothing.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));

                } catch (Exception ex) {

                }
                break;
            case R.id.exitme:
                finish();
                break;
        }
    }


    /**
     * Loads one native ad using the unit id stored under "adnative". Because it runs on every
     * onResume, returning to the screen can swap in a new ad.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(Contactus.this, DataProccessor.getStr("adnative"));

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The previous ad is destroyed before the new one is kept, so only one
                        // native ad is held at a time.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        LinearLayout nativeAdContainer =
                                findViewById(R.id.nativeads);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        CommonObject.populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // The container is cleared before adding, so repeated loads show a single
                        // ad view instead of stacking them.
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                    }

                });
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, leaving whatever the container already shows.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    @Override
    protected void onDestroy() {
        // Releases the last ad kept by refreshAd; it stays null if no ad ever loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        loadAds();
        super.onResume();
        refreshAd();
        // The guard skips a repeated register call when onResume runs again without onStop.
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
     * Shows one dialog by priority: a live link, then a key, otherwise the url and image.
     * Exceptions, including a null live value, are swallowed, so no dialog appears in that case.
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
                                    Contactus.this,true, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }else if(event.getKey()!=null && !event.getKey().isEmpty() && event.getKey()!= "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ShoterUtils.setDialog(event.getKey(),"","",event.getTitle(),
                                    Contactus.this,false, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ShoterUtils.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),
                                    Contactus.this,false, R.drawable.app_icon,MainActivity.class);
                        }catch (IllegalArgumentException e){}
                    }
                });
            }
        }catch (Exception e) {}


    }


    /**
     * Replaces the shared static interstitial on each resume. The stored "interstialId" is used
     * unless it is the literal "defValue" or the test flag is on, in which case the bundled
     * resource id is used.
     */
    public void loadAds() {
        Adsviewer.interstitialAd = new InterstitialAd(Contactus.this);
        String interId;
        if (ShoterUtils.isForTest){
            interId = getResources().getString(R.string.interstitial_ad_unit_id);
        }else{
            interId =  DataProccessor.getStr("interstialId").equals("defValue")?getResources().getString(R.string.interstitial_ad_unit_id):DataProccessor.getStr("interstialId");
        }
        Adsviewer.interstitialAd.setAdUnitId(interId);
        Adsviewer.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(ShoterUtils.admobTestDeviceId).build());
    }
}
