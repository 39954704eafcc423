// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MediaContent (not on Maven Central).
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();
}
