// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd (not on Maven
// Central). No ad is ever loaded here, so none is made.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract MediaContent getMediaContent();

    public abstract void destroy();
}
