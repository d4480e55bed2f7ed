// Stand-in for Google Mobile Ads (not served on Maven Central): no ad service, nothing ever fills.
package com.google.android.gms.ads;

/** Callbacks the app overrides; the stand-in never loads an ad, so none is called. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
