/*
 * Builds the audio cutter's home screen. It sizes four button frames and a separator in proportion
 * to a 720 by 1280 reference screen, records a few preferences and the connection state, and loads
 * a native ad into a placeholder. Taps are routed to a share chooser, the cutter's file picker,
 * the collection screen or settings. State is shared with other code through the ScreenSize
 * singleton and static AdManager fields. onResume reads and clears AdManager.ratingPrompted to
 * show one ad after a rating prompt.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.MyWork;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter.RingdroidSelectActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import java.util.List;
import java.util.Random;

public class HomeScreenAudioCutter extends Activity implements View.OnClickListener {
    /**
     * The only request code that onActivityResult accepts. It is static, so every instance of this
     * activity shares it.
     */
    private static int requestCode = 1;
    private static int otherRequestCode = 2;
    private FrameLayout cutAudioFrame;
    private int counter = 0;
    private boolean isRated = false;
    private FrameLayout collectionFrame;
    private int screenHeight;
    /**
     * A shared singleton: onCreate writes the measured display size into it, so any other code
     * that reads it sees this screen's metrics.
     */
    private ScreenSize screenSize = ScreenSize.getInstance();
    private int screenWidth;
    private FrameLayout shareFrame;
    private FrameLayout settingFrame;
    /**
     * Height of the native ad's media in reference pixels out of 1280; on a 1920-pixel-tall screen
     * it becomes 1920 * 200 / 1280 = 300 px.
     */
    private int sizeValue = 200;
    private long timesOpened = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean connected;
    private String permissionTag = "Marshmallow Permission";
    private Random random = new Random();
    private AdManager adManager = AdManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every size below is derived from screenWidth and screenHeight, so the display metrics
        // must be read before any layout parameter is computed.
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_home_screen_audio_cutter);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The measured size is stored in the shared ScreenSize first and then copied into this
        // activity's own fields.
        this.screenSize.height = metrics.heightPixels;
        this.screenSize.width = metrics.widthPixels;
        this.screenWidth = this.screenSize.width;
        this.screenHeight = this.screenSize.height;
        ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(R.id.viewframe)).getLayoutParams()).topMargin = (this.screenHeight * 100) / 1280;
        this.shareFrame = (FrameLayout) findViewById(R.id.frmShareWithFriends);
        // All four frames share this activity as their click listener, and onClick tells them
        // apart by comparing view references.
        this.shareFrame.setOnClickListener(this);
        this.settingFrame = (FrameLayout) findViewById(R.id.frmsetting);
        this.settingFrame.setOnClickListener(this);
        this.cutAudioFrame = (FrameLayout) findViewById(R.id.frmOpenCamera);
        this.cutAudioFrame.setOnClickListener(this);
        this.collectionFrame = (FrameLayout) findViewById(R.id.frmRateUs);
        this.collectionFrame.setOnClickListener(this);
        // The cut audio frame is 520/720 of the screen width with a 4:1 shape; at 1080 px wide it
        // is 780 by 195.
        int horizontalFrameWidth = (this.screenWidth * 520) / 720;
        int horizontalFrameHeight = (horizontalFrameWidth * 100) / 400;
        LinearLayout.LayoutParams horizontalFrameparams = (LinearLayout.LayoutParams) this.cutAudioFrame.getLayoutParams();
        horizontalFrameparams.width = horizontalFrameWidth;
        horizontalFrameparams.height = horizontalFrameHeight;
        // Each icon is a square 60/720 of the width, with a left margin of half its size; at 1080
        // px the icon is 90 px and the margin 45 px.
        int imgSize = (this.screenWidth * 60) / 720;
        FrameLayout.LayoutParams logoimgparam = (FrameLayout.LayoutParams) findViewById(R.id.ivCamera).getLayoutParams();
        logoimgparam.height = imgSize;
        logoimgparam.width = imgSize;
        logoimgparam.leftMargin = (imgSize * 30) / 60;
        TextView tvTitle1 = (TextView) findViewById(R.id.tvCamera);
        // Unit 0 is the raw pixel unit, so the scaled value is used directly as pixels; scale(50)
        // at 1080 px wide gives 75 px text.
        tvTitle1.setTextSize(0, (float) scale(50));
        ((FrameLayout.LayoutParams) tvTitle1.getLayoutParams()).leftMargin = (this.screenWidth * 100) / 720;
        int horizontalFrameWidth3 = (this.screenWidth * 520) / 720;
        // The collection frame is shallower than the cut frame (100/520 of its width); at 1080 px
        // wide it is 780 by 150.
        int horizontalFrameHeight3 = (horizontalFrameWidth3 * 100) / 520;
        LinearLayout.LayoutParams horizontalFrameparams3 = (LinearLayout.LayoutParams) this.collectionFrame.getLayoutParams();
        horizontalFrameparams3.width = horizontalFrameWidth3;
        horizontalFrameparams3.height = horizontalFrameHeight3;
        horizontalFrameparams3.topMargin = (this.screenHeight * 20) / 1280;
        int imgSize3 = (this.screenWidth * 60) / 720;
        FrameLayout.LayoutParams logoimgparam3 = (FrameLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        logoimgparam3.height = imgSize3;
        logoimgparam3.width = imgSize3;
        logoimgparam3.leftMargin = (imgSize3 * 30) / 60;
        TextView tvTitle3 = (TextView) findViewById(R.id.tvRateUs);
        tvTitle3.setTextSize(0, (float) scale(50));
        ((FrameLayout.LayoutParams) tvTitle3.getLayoutParams()).leftMargin = (this.screenWidth * 120) / 720;
        // The separator thickness divides the width by 1280 rather than 720, with integer
        // division; at 1080 px wide it is 4320 / 1280 = 3 px.
        int viewHeight = (this.screenWidth * 4) / 1280;
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.vSeperator).getLayoutParams();
        layoutParams5.height = viewHeight;
        layoutParams5.bottomMargin = (this.screenHeight * 20) / 1280;
        layoutParams5.topMargin = (this.screenHeight * 40) / 1280;
        layoutParams5.rightMargin = (this.screenWidth * 100) / 720;
        layoutParams5.leftMargin = (this.screenWidth * 100) / 720;
        int horizontalFrameWidth2 = (this.screenWidth * 520) / 720;
        int horizontalFrameHeight2 = (horizontalFrameWidth2 * 80) / 520;
        LinearLayout.LayoutParams horizontalFrameparams2 = (LinearLayout.LayoutParams) this.shareFrame.getLayoutParams();
        // The share frame takes 60 percent of the 520-reference width; at 1080 px wide it is 468
        // by 120 px, with an 18 px top margin on a 1920-pixel-tall screen.
        horizontalFrameparams2.width = (int) (((double) horizontalFrameWidth2) * 0.6d);
        horizontalFrameparams2.height = horizontalFrameHeight2;
        horizontalFrameparams2.topMargin = (this.screenHeight * 12) / 1280;
        int imgSize2 = (this.screenWidth * 60) / 720;
        FrameLayout.LayoutParams logoimgparam2 = (FrameLayout.LayoutParams) findViewById(R.id.ivShare).getLayoutParams();
        logoimgparam2.height = imgSize2;
        logoimgparam2.width = imgSize2;
        logoimgparam2.leftMargin = (imgSize2 * 30) / 60;
        TextView tvTitle2 = (TextView) findViewById(R.id.tvShare);
        tvTitle2.setTextSize(0, (float) scale(35));
        ((FrameLayout.LayoutParams) tvTitle2.getLayoutParams()).leftMargin = (this.screenWidth * 120) / 720;
        // The settings frame uses the same sizing as the share frame, so the two small buttons
        // match.
        int horizontalFrameWidth4 = (this.screenWidth * 520) / 720;
        int horizontalFrameHeight4 = (horizontalFrameWidth4 * 80) / 520;
        LinearLayout.LayoutParams horizontalFrameparams4 = (LinearLayout.LayoutParams) this.settingFrame.getLayoutParams();
        horizontalFrameparams4.width = (int) (((double) horizontalFrameWidth4) * 0.6d);
        horizontalFrameparams4.height = horizontalFrameHeight4;
        horizontalFrameparams4.topMargin = (this.screenHeight * 12) / 1280;
        int imgSize4 = (this.screenWidth * 60) / 720;
        FrameLayout.LayoutParams logoimgparam4 = (FrameLayout.LayoutParams) findViewById(R.id.ivsetting).getLayoutParams();
        logoimgparam4.height = imgSize4;
        logoimgparam4.width = imgSize4;
        logoimgparam4.leftMargin = (imgSize4 * 30) / 60;
        TextView tvTitle4 = (TextView) findViewById(R.id.tvsetting);
        tvTitle4.setTextSize(0, (float) scale(35));
        ((FrameLayout.LayoutParams) tvTitle4.getLayoutParams()).leftMargin = (this.screenWidth * 120) / 720;
        // Mode 0 is private mode. The open counter and rating flag are read, and the counter is
        // written back with commit, which writes synchronously.
        this.prefs = getSharedPreferences("MyPreferences", 0);
        this.editor = this.prefs.edit();
        this.timesOpened = this.prefs.getLong("num_of_times_app_opened", 0);
        this.isRated = this.prefs.getBoolean("is_rated", false);
        this.editor.putLong("num_of_times_app_opened", this.timesOpened);
        this.editor.commit();
        // getActiveNetworkInfo returns null when no network is active, so the null check keeps
        // connected false in that case instead of throwing.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        this.connected = networkInfo != null && networkInfo.isConnected();
        // AdManager decides whether to show an ad on opening. This happens before the native ad
        // request below starts.
        AdManager.maybeShowAd(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The display width and height are stored in AdManager.screenWidth and AdManager.screenHeight.
        // The native ad callback below reads screenHeight to size its media.
        AdManager.screenWidth = displaymetrics.widthPixels;
        AdManager.screenHeight = displaymetrics.heightPixels;
        // The loader uses the ad unit id from the string resource. The callback inflates the ad
        // layout and places it into the fl_adplaceholder frame.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_admob_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = (FrameLayout) HomeScreenAudioCutter.this.findViewById(R.id.fl_adplaceholder);
                // The placeholder is made visible (0 is VISIBLE) only once an ad has actually
                // arrived.
                frameLayout.setVisibility(0);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) HomeScreenAudioCutter.this.getLayoutInflater().inflate(R.layout.ad_admob_unified, null);
                VideoController vc = unifiedNativeAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
                ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = (AdManager.screenHeight * HomeScreenAudioCutter.this.sizeValue) / 1280;
                ((LinearLayout.LayoutParams) mainImageView.getLayoutParams()).height = (AdManager.screenHeight * HomeScreenAudioCutter.this.sizeValue) / 1280;
                // Only one of the two views is registered and kept. The other is set to 8 (GONE),
                // so it takes no space in the layout.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(8);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(8);
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    // If the ad has no images, the image view is left without a drawable rather
                    // than failing on get(0).
                    if (images.size() > 0) {
                        mainImageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                // Optional assets are hidden when the ad lacks them and shown otherwise, so a
                // reused layout never keeps stale visibility.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(8);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(0);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(8);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(0);
                }
                // setNativeAd comes after every asset view has been assigned. Clearing the
                // placeholder first means a later load replaces the ad instead of stacking a
                // second one.
                adView.setNativeAd(unifiedNativeAd);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }
        });
        // Video ads start muted through the native ad options passed to the builder.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // This listener adds a click callback. The loader is built and the request is sent in the
        // same chained expression.
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public final void onAdClicked() {
                super.onAdClicked();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    // Scales a size given for a 720px-wide reference screen to the actual screen width.
    private int scale(int value) {
        return (this.screenWidth * value) / 720;
    }

    @Override
    protected void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
        // Any exception inside the try block is caught and its stack trace printed, so a malformed
        // result does not stop the activity.
        super.onActivityResult(receivedRequestCode, resultCode, data);
        try {
            // Only request code 1 with an OK result goes on.
            if (receivedRequestCode != requestCode || resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null) {
                data.getData();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Opens this app's store page through the market scheme. If no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException, and the same page is opened as a web
     * URL instead.
     */
    protected void rateUs() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(String.valueOf(appPackageName)))));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(String.valueOf(appPackageName)))));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the ad is shown, so a single rating prompt yields at most one
        // random ad on return, not one on every resume.
        if (AdManager.ratingPrompted) {
            AdManager.ratingPrompted = false;
            AdManager.showRandomAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Sends a plain-text share built from this app's package name through a system chooser, so
        // the user picks the target app.
        if (view == this.shareFrame) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String shareBody = "Make ringtone and Cut any sound file using Ringtone Maker https://play.google.com/store/apps/details?id="
                    + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (view == this.cutAudioFrame) {
            // The cut audio frame opens the cutter's file selection screen.
            startActivity(new Intent(this, RingdroidSelectActivity.class));
        } else if (view == this.collectionFrame) {
            // The frame held in collectionFrame starts MyWork (My collection), not rateUs.
            startActivity(new Intent(this, MyWork.class));
        } else if (view == this.settingFrame) {
            // The settings frame opens the Setting activity.
            startActivity(new Intent(this, Setting.class));
        }
    }

    /**
     * Has the public void method with a View parameter shape that an android:onClick layout
     * attribute requires; calling it has no effect.
     */
    public void closeinterad(View view) {
    }
}
