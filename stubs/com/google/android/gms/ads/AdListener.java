// Stand-in for Google Mobile Ads (Google Play services): interstitial ad callbacks, empty by default.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
