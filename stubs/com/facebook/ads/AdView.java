/*
 * Stand-in for the Audience Network SDK, which this build does not have: only the members that the
 * app calls. The banner is an empty view and never fills.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
