// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: callbacks of a rewarded
// video ad; here only onRewardedVideoAdFailedToLoad is ever called.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem item);

    void m();

    void n();

    void S();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void Z();

    void U();

    void Q();
}
