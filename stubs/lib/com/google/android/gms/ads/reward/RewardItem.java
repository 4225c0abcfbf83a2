// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a rewarded video grants
// (the stand-in never grants one).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    int getAmount();
}
