package com.google.android.gms.ads.rewarded;

/**
 * Stand-in: told whether a rewarded ad has loaded.
 */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
