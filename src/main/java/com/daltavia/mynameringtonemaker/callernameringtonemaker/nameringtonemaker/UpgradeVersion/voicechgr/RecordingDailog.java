/*
 * Full-screen dialog shown while MainActivityVoice's thread records. Its only link to the
 * recording is the static isRecording flag, which cancel and back clear. It loops a zoom animation
 * on a logo by restarting the animation from its own end callback. It also records the screen size
 * in AdManager and loads one native ad, whose media height scales from that size.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.voicechgr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.util.List;

public class RecordingDailog extends AppCompatActivity implements Animation.AnimationListener {
    private Animation zoomOutAnimation;
    private ImageView logoView;
    /**
     * Media height in pixels for a 1280-pixel-high screen, scaled to the real height when the ad
     * loads.
     */
    private int adMediaHeight = 400;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Restarting on each end makes the zoom loop for as long as the dialog is shown.
        this.logoView.startAnimation(this.zoomOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is cleared even though super has already started finishing the activity, so the
        // capture thread stops on back.
        MainActivityVoice.isRecording = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.record);
        final TextView cancelButton = findViewById(R.id.btncancel);
        this.logoView = findViewById(R.id.imgLogo);
        this.zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        this.zoomOutAnimation.setAnimationListener(this);
        this.logoView.setVisibility(View.VISIBLE);
        this.logoView.startAnimation(this.zoomOutAnimation);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Stops the capture loop and closes the dialog, returning to the player screen.
                MainActivityVoice.isRecording = false;
                finish();
            }
        });
        Toast.makeText(getApplicationContext(), "Start recording", Toast.LENGTH_LONG).show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width and height in pixels are stored here. The ad sizing below reads screenHeight.
        AdManager.screenWidth = displayMetrics.widthPixels;
        AdManager.screenHeight = displayMetrics.heightPixels;
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_admob_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The placeholder is shown only once an ad arrives. On failure it keeps the
                // visibility set in the layout.
                FrameLayout frameLayout = RecordingDailog.this.findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) RecordingDailog.this.getLayoutInflater().inflate(R.layout.ad_admob_unified, null);
                VideoController videoController = unifiedNativeAd.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                // With adMediaHeight 400, a 1920-pixel-high screen gives 400*1920/1280 = 600
                // pixels. Integer division truncates fractions.
                ImageView imageView = unifiedNativeAdView.findViewById(R.id.ad_image);
                // Scale the ad media to the screen height, relative to a 1280px-high screen.
                ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = (RecordingDailog.this.adMediaHeight * AdManager.screenHeight) / 1280;
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = (RecordingDailog.this.adMediaHeight * AdManager.screenHeight) / 1280;
                // A video ad uses the MediaView and hides the image. Otherwise the image view
                // shows the first image and the MediaView is hidden.
                if (videoController.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaView);
                    imageView.setVisibility(View.GONE);
                    videoController.getAspectRatio();
                } else {
                    unifiedNativeAdView.setImageView(imageView);
                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    // An ad with no images leaves the image view empty.
                    if (images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }
                // Registering each asset view lets the ad SDK tie clicks and impressions to them.
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                // Icon and advertiser are optional assets, so their views are hidden when absent.
                if (unifiedNativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // The ad is bound only after its asset views are registered and filled.
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                // Clearing first keeps one ad in the placeholder if the callback runs again.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }
        });
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        // Video ads start muted so they do not sound over the recording prompt.
        videoOptionsBuilder.setStartMuted(true);
        adOptionsBuilder.setVideoOptions(videoOptionsBuilder.build());
        builder.withNativeAdOptions(adOptionsBuilder.build());
        // Failures and clicks are ignored. A single ad is requested with a default request.
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
