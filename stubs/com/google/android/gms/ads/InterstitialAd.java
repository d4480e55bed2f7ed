// Stand-in for Google Mobile Ads (not served on Maven Central): no ad service, nothing ever fills.
package com.google.android.gms.ads;

import android.content.Context;

/** Never fills: isLoaded() is false, so the app never reaches show(). */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service: nothing fills, no listener is called.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Like the SDK with no loaded ad: nothing to show.
    }
}
