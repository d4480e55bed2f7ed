// Stand-in for Google Mobile Ads (not served on Maven Central): no ad service, nothing ever fills.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
