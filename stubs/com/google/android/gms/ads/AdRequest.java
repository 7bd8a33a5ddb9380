/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not have: only the members that
 * the app calls. No ad is ever requested or filled, so no listener is ever called.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
