package com.google.android.gms.ads.rewarded;

/**
 * Stand-in: the reward handed to onUserEarnedReward.
 */
public interface RewardItem {
}
