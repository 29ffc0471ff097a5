package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for a rewarded video ad, which no registry here serves. It plays no video: a load
 * always succeeds, and a show is watched to the end at once. As with the real service, the
 * callbacks come later on the main thread, never from inside the call.
 */
public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The ad unit id is ignored here.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdLoaded();
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                // This reward has no type or amount, unlike the public RewardItem.
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}
