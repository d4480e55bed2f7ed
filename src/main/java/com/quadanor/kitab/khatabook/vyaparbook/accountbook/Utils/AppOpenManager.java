/*
 * Loads an app open ad whenever the process comes to the foreground and shows it on the start
 * screen five seconds after that screen resumes, if MyApplication.loadadonetime is true at that
 * moment. Activity lifecycle callbacks keep currentActivity pointing at the latest started or
 * resumed activity, where the ad and fallback banners are shown. When loading or showing fails, a
 * 50-high banner goes into StartActivity.banner instead. After the ad is dismissed, the ad is
 * dropped, loadadonetime is reset, a new ad is fetched, and a banner is shown on the next
 * start-screen resume.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

/**
 * Loads and shows app open ads.
 */
public class AppOpenManager implements
        Application.ActivityLifecycleCallbacks, LifecycleObserver {
    String id;
    /**
     * Set when an ad is dismissed, so the next resume of the start screen shows a banner once and
     * then clears it.
     */
    private boolean adclose;
    private AppOpenAd appOpenAd = null;
    private static final String LOG_TAG = "TAG";
    private Activity currentActivity;
    /**
     * Static, so every instance sees whether an ad is currently on screen.
     */
    private static boolean isShowingAd = false;
    private final Application myApplication;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Each instance registers itself both for activity callbacks and for process foreground
     * events.
     */
    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd() {
        // Skips loading while an ad is held, so repeated foreground events do not replace a loaded
        // ad; the ad is stored only by the load callback.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("TAG", "onAppOpenAdFailedToLoad: "+loadAdError.getMessage());
                        Adsviewer.showBannerAds(currentActivity, StartActivity.banner, "50");
                    }
                };
        if(DataProccessor.getStr("appopenid").equals("defValue")){
           id = myApplication.getResources().getString(R.string.app_open_id);
        }else{
            id = DataProccessor.getStr("appopenid");
        }
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, id, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }
    public void showAdIfAvailable() {
        // isShowingAd blocks a second show while one is on screen; when no ad is loaded, a new
        // fetch starts instead.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // A shown app open ad cannot be shown again, so it is dropped and a
                            // fresh one is loaded.
                            appOpenAd = null;
                            isShowingAd = false;
                            adclose = true;
                            MyApplication.loadadonetime = false;
                            fetchAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Adsviewer.showBannerAds(currentActivity, StartActivity.banner, "50");
                            Log.d("TAG", "onAdFailedToShowFullScreenContent: "+adError.getMessage());
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("TAG", "showAdIfAvailable: ");
            fetchAd();
        }
    }
    private AdRequest getAdRequest() {
        return new AdRequest.Builder()
                .addTestDevice(ShoterUtils.admobTestDeviceId).build();
    }
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // getLocalClassName gives the class name relative to the app's package, so this matches
        // only StartActivity in the Activity subpackage.
        if (currentActivity.getLocalClassName().equals("Activity.StartActivity")) {
            final Handler handler = new Handler();
            // The delayed task checks loadadonetime when it runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Do something after 5s = 5000ms
                    if (MyApplication.loadadonetime) {
                        showAdIfAvailable();
                    }
                }
            }, 5000);
            if (adclose) {
                Adsviewer.showBannerAds(currentActivity, StartActivity.banner, "50");
                adclose = false;
            }
        }
    }
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity itself is destroyed.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }


    /**
     * Fires when the whole process moves to the foreground, not for each activity, so an ad is
     * fetched on each return to the app.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        fetchAd();
    }
}
