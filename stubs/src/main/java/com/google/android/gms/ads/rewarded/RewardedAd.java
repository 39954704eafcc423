// Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd (not on Maven
// Central). No ad is ever loaded here, so none is made.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
