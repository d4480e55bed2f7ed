// Stand-in for Google Mobile Ads (not served on Maven Central): no ad service, nothing ever fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /** An image asset of a native ad (UnifiedNativeAd.getIcon). */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
