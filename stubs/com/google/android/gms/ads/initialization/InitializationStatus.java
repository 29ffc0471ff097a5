package com.google.android.gms.ads.initialization;

/**
 * Stand-in: what initialize hands its listener.
 */
public interface InitializationStatus {
}
