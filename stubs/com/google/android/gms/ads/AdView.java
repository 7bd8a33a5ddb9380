/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not have: only the members that
 * the app calls. No ad is ever requested or filled, so no listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
