package com.google.android.gms.ads;

/**
 * Plain stand-in for AdMob's ad listener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
