// Stand-in for Facebook Audience Network (not served on Maven Central): no ad service, nothing ever fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAd never fills: it reports a no-fill to the listener's onError on the main looper, as the
 * SDK does, so Adsviewer.ShowInterFB moves on to its intent.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(final InterstitialLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.adListener.onError(InterstitialAd.this, new AdError(1001, "No fill"));
            }
        });
    }

    public boolean show() {
        // Never loaded, so there is nothing to show.
        return false;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener adListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener adListener;

        private InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
