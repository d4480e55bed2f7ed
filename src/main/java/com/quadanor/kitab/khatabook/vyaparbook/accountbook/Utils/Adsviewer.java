/*
 * Shows banner and interstitial ads from two networks, picking the network from the stored AdType:
 * "fb", "ad", or "fa", which alternates between them on each call. Ad unit ids come from stored
 * values, falling back to string resources when the stored value is "defValue". showInterAds shows
 * a blocking progress dialog, then starts the given intent once the ad flow ends, counting calls
 * in the stored AdClick value so that only the call seen at count zero tries an ad. All state is
 * static, so the alternation flags, the dialog and the loaded interstitial are shared across
 * activities.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;

public class Adsviewer {
    /**
     * Shared with the interstitial callbacks, which dismiss it before starting the next activity.
     */
    public static ProgressDialog progressDialog;
    /**
     * Each toggles between 0 and 1 on every "fa" call; 0 means the com.facebook.ads network is
     * used next.
     */
    private static int adBannerAlter = 0;
    private static int adInterAlter = 0;
    public static InterstitialAd interstitialAd;
    /**
     * Kept in a field so the onAdLoaded callback can show the same instance that was loaded.
     */
    private static com.facebook.ads.InterstitialAd interstitialAds;

    public static void showBannerAds(Activity mContext, LinearLayout mainview, String hight) {
        // Does nothing unless isAdmobBanner1Shown is "true"; an unset AdType defaults to "fb", and
        // an unknown type shows no banner.
        if (DataProccessor.getStr("isAdmobBanner1Shown").equalsIgnoreCase("true")) {
            String BannerType = DataProccessor.getStr("AdType");
            if (BannerType.equalsIgnoreCase("defValue")) {
                BannerType = "fb";
            }
            if (BannerType.toLowerCase().equalsIgnoreCase("fb")) {
                ShowBannerFB(mContext, mainview, hight);
            } else if (BannerType.toLowerCase().equalsIgnoreCase("ad")) {
                ShowBannerAd(mContext, mainview, hight);
            } else if (BannerType.toLowerCase().equalsIgnoreCase("fa")) {
                ShowBannerAlterNatvi(mContext, mainview, hight);
            }
        }
    }

    private static void ShowBannerAlterNatvi(Activity mContext, LinearLayout mainview, String hight) {
        // Example: with adBannerAlter at 0, the first call shows the com.facebook.ads banner and
        // sets it to 1; the second shows the AdMob banner and resets it to 0.
        if (adBannerAlter == 0) {
            adBannerAlter = 1;
            ShowBannerFB(mContext, mainview, hight);
        } else {
            adBannerAlter = 0;
            ShowBannerAd(mContext, mainview, hight);
        }

    }

    private static void ShowBannerAd(Activity mContext, LinearLayout mainview, String hight) {
        String id;
        if (DataProccessor.getStr("admob_banner_id").equals("defValue")) {
            id = mContext.getString(R.string.banner_ad_unit_id);
        } else {
            id = DataProccessor.getStr("admob_banner_id");
        }

        AdView adView = new AdView(mContext);
        adView.setAdUnitId(id);
        // Only "50" and "250" are mapped to sizes here.
        if (hight.equals("50")) {
            adView.setAdSize(AdSize.BANNER);
        } else if (hight.equals("250")) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        // The view is added only after a successful load, so a failed request leaves the
        // container's current content in place.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mainview.removeAllViews();
                mainview.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("TAG", "onAdFailedToLoad: "+errorCode);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(ShoterUtils.admobTestDeviceId)
                .build();
        adView.loadAd(adRequest);
    }


    private static void ShowBannerFB(Activity mContext, LinearLayout mainview, String hight) {
        String id = "";
        if (DataProccessor.getStr("fb_banner").equals("defValue")) {
            id = mContext.getString(R.string.fb_banner);
        } else {
            id = DataProccessor.getStr("fb_banner");
        }
        com.facebook.ads.AdSize adSize = null;
        // Any other hight leaves adSize null when it is passed to the AdView constructor.
        if (hight.equals("50")) {
            adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        } else if (hight.equals("250")) {
            adSize = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        }
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, id, adSize);
        // The view replaces the container's content before loading. onError clears the container
        // and re-adds it, so the container ends up holding only this view.
        mainview.removeAllViews();
        mainview.addView(adView);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TAG", "onError: " + adError);
                mainview.removeAllViews();
                mainview.addView(adView);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }


    public static void showInterAds(Activity mContext, Intent intent) {
        progressDialog = new ProgressDialog(mContext, R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("Ads Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only the call that finds AdClick at 0 tries an ad; every other call just increments the
        // counter and starts the intent. Example: with adMobFrequency "3", the third call raises
        // the count to 3, which resets it to 0, so every third call tries an ad.
        if (DataProccessor.getInt("AdClick") == 0) {
            DataProccessor.setInt("AdClick", DataProccessor.getInt("AdClick") + 1);
            String BannerType = DataProccessor.getStr("AdType");
            if (DataProccessor.getStr("isInterstialShown").equals("true")) {
                if (BannerType.equalsIgnoreCase("defValue")) {
                    BannerType = "fb";
                }
                if (BannerType.toLowerCase().equalsIgnoreCase("fb")) {
                    ShowInterFB(mContext, intent);
                } else if (BannerType.toLowerCase().equalsIgnoreCase("ad")) {
                    ShowInterAd(mContext, intent);
                } else if (BannerType.toLowerCase().equalsIgnoreCase("fa")) {
                    LoadInterAlterNativ(mContext, intent);
                }
            } else {
                // With interstitials turned off, the dialog closes and the intent starts at once,
                // although the counter has already advanced.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        } else {
            DataProccessor.setInt("AdClick", DataProccessor.getInt("AdClick") + 1);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
        // adMobFrequency must hold an integer string, or parseInt throws NumberFormatException; a
        // frequency of 1 resets the count after every call.
        if (DataProccessor.getInt("AdClick") >= Integer.parseInt(DataProccessor.getStr("adMobFrequency"))) {
            DataProccessor.setInt("AdClick", 0);
        }
    }

    private static void LoadInterAlterNativ(Activity mContext, Intent intent) {
        if (adInterAlter == 0) {
            adInterAlter = 1;
            ShowInterFB(mContext, intent);
        } else {
            adInterAlter = 0;
            ShowInterAd(mContext, intent);
        }
    }

    private static void ShowInterAd(Activity mContext, Intent intent) {
        Log.d("TAG", "ShowInterAd: ");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Loads a com.facebook.ads interstitial and shows it as soon as it loads; the intent starts
     * when the ad is dismissed or fails to load, so the user moves on in both cases.
     */
    private static void ShowInterFB(final Activity mContext, final Intent intent) {
        String fb_Inter;
        if (DataProccessor.getStr("fb_Inter").equals("defValue")) {
            fb_Inter = mContext.getString(R.string.fb_inter);
        } else {
            fb_Inter = DataProccessor.getStr("fb_Inter");
        }
        interstitialAds = new com.facebook.ads.InterstitialAd(mContext, fb_Inter);
        AdSettings.addTestDevice(" 960b4108-0222-4a65-9b63-58188d6a8201");


        interstitialAds.loadAd(interstitialAds.buildLoadAdConfig()
                .withAdListener(
                        new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.d("TAG", "onError: " + adError.getErrorMessage());
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (intent != null) {
                                    mContext.startActivity(intent);
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ad loaded ready to be displayed
                                interstitialAds.show();
                                // The dialog stays open beneath the ad and is dismissed only in
                                // onInterstitialDismissed or onError.
                                progressDialog.setMessage("Getting Data...");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        })
                .build());
    }
}
