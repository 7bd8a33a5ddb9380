/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not have: only the members that
 * the app calls. No ad is ever requested or filled, so no listener is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
