/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not have: only the members that
 * the app calls. No ad is ever requested or filled, so no listener is ever called.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
