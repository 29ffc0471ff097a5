/*
 * This lacks the public class's onRewardedAdFailedToShow.
 */
package com.google.android.gms.ads.rewarded;

/**
 * Stand-in: told as a rewarded ad is shown, earned and closed.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);

    public void onRewardedAdClosed() {
    }
}
