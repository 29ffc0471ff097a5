package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the mobile ads service, which no registry here serves: there is nothing to set
 * up, so initialize answers its listener at once.
 */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status given holds no adapter states, unlike the public one's getAdapterStatusMap.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
