// Stand-in for Facebook Audience Network (not served on Maven Central): no ad service, nothing ever fills.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
