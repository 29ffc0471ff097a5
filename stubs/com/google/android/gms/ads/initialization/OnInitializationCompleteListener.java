package com.google.android.gms.ads.initialization;

/**
 * Stand-in: told when the ads service is ready.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
