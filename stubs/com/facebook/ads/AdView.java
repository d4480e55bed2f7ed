// Stand-in for Facebook Audience Network (not served on Maven Central): no ad service, nothing ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A real, empty banner View; loadAd never fills it, so its listener is never called. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        // No ad service: nothing fills.
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener adListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener adListener;

        private AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }
}
