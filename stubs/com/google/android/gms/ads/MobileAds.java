// Stand-in for Google Mobile Ads (Google Play services), which runs on the phone: no network, no real ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    /** Does nothing; the stand-in needs no setup. */
    public static void initialize(Context context, String applicationId) {
    }

    /** Returns a fresh stand-in rewarded video ad. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
