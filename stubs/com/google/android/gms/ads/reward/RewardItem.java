// Stand-in for Google Mobile Ads (Google Play services): the reward paid for a watched video.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
