/*
 * Offers three lights: a steady torch and an SOS light, each run by its own service that receives
 * a Turn On or Turn Off action, and a full-brightness screen light opened as another activity.
 * onCreate asks the system which of the two services are already running, and uses that to set the
 * button labels and the torchRunning and sosRunning flags; after that the flags track what each
 * button last asked for. Each light button is ignored while the other light's service runs.
 * onCreate also stores the screen size in AdManager and loads a native ad into a placeholder
 * frame.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.util.List;

public class Torch extends AppCompatActivity {
    /**
     * Kept as a field because SosButtonListener needs it, while the torch button is a local
     * captured by its anonymous listener.
     */
    Button sosButton;
    /**
     * After onCreate these flags change only on button presses, not when a service stops on its
     * own.
     */
    boolean sosRunning;
    boolean torchRunning;

    private int defaultHeight = 300;

    public Torch() {
        this.sosRunning = false;
        this.torchRunning = false;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.torchhdo_dolight);
        Button torchButton = (Button) findViewById(R.id.torchLight);
        this.sosButton = (Button) findViewById(R.id.sosLight);
        Button screenLightButton = (Button) findViewById(R.id.screenLight);

        try {

            // Reading the running services lets the labels say Stop after the activity is
            // recreated, for example from the torch notification, while the light is still on.
            if (isServiceRunning(TorchDoLightDoServicerrt.class)) {
                torchButton.setText("Stop Torch Light");
                torchRunning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (isServiceRunning(SOSDoLightgty.class)) {
                this.sosButton.setText("Stop SOS Light");
                this.sosRunning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        torchButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    // While the SOS service runs, a press here does nothing: no intent is sent and
                    // the label stays.
                    if (!isServiceRunning(SOSDoLightgty.class)) {
                        if (torchRunning) {
                          
                            // Flag and label flip before the Turn Off intent is sent; the torch
                            // service stops itself when it receives that action.
                            torchRunning = false;
                            torchButton.setText("Start Torch Light");
                            startService(new Intent(Torch.this, TorchDoLightDoServicerrt.class).setAction("Turn Off"));
                            return;
                        }
                        // The service is started rather than bound, so it keeps running after this
                        // activity goes away until a Turn Off intent reaches it.
                        startService(new Intent(Torch.this, TorchDoLightDoServicerrt.class).setAction("Turn On"));
                        torchRunning = true;
                        torchButton.setText("Stop Torch Light");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sosButton.setOnClickListener(new SosButtonListener());

        screenLightButton.setOnClickListener(new ScreenButtonListener());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Screen width and height in pixels go into AdManager.screenWidth and screenHeight. The ad
        // media height below scales from screenHeight.
        AdManager.screenWidth = displaymetrics.widthPixels;
        AdManager.screenHeight = displaymetrics.heightPixels;



        // The ad unit id comes from a string resource; the builder collects the loaded callback,
        // the listeners and the options before build and loadAd at the end of onCreate.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_admob_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
           @Override
           public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

               // This runs once an ad arrives, and only then is the placeholder made visible.
               FrameLayout frameLayout =  findViewById(R.id.fl_adplaceholder);
               frameLayout.setVisibility(View.VISIBLE);

               UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                       .inflate(R.layout.ad_admob_unified, null);

                VideoController vc = nativeAd.getVideoController();

               vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                   public final void onVideoEnd() {
                       super.onVideoEnd();
                    }
                });
                MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_image);

                LinearLayout.LayoutParams mediaViewParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();

                LinearLayout.LayoutParams mainImageParams= (LinearLayout.LayoutParams) mainImageView.getLayoutParams();

                // Both media heights scale 300 px against a 1280 px reference height using integer
                // math: a 1920 px screen gives 300*1920/1280 = 450, and a 720 px screen gives
                // 216000/1280 = 168.
                mediaViewParams.height = (300) * AdManager.screenHeight / 1280;
                mainImageParams.height = 300 * AdManager.screenHeight / 1280;

                // Video ads use the MediaView and hide the image; otherwise the first image, if
                // there is one, goes into the ImageView and the MediaView is hidden.
                if (vc.hasVideoContent()) {

                    unifiedNativeAdView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);

                    vc.getAspectRatio();

                } else {

                    unifiedNativeAdView.setImageView(mainImageView);

                    mediaView.setVisibility(View.GONE);
                    List<NativeAd.Image> imageList = nativeAd.getImages();

                    if (imageList.size() > 0) {
                        mainImageView.setImageDrawable(imageList.get(0).getDrawable());
                    }
                }

                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
               unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
               unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

                //Icon loading
                if (nativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                } else {

                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                   unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                }

                // Advertiser text is optional, so its view is hidden when the ad has none.
                if (nativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
                } else {

                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after every asset view is registered and filled, and
                // removeAllViews keeps the frame to a single ad when another load lands.
                unifiedNativeAdView.setNativeAd(nativeAd);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });



        builder.withAdListener(new AdListener() {
           public final void onAdFailedToLoad(int errorCode) {

           }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        // On a failed load nothing happens, so the placeholder keeps the visibility its layout
        // gives it.
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {

            }


            public final void onAdClicked() {
                super.onAdClicked();

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Matches by fully qualified class name against each entry from getRunningServices; any
     * exception is logged and counts as not running.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        try {
            for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

     /**
      * Mirrors the torch button for SOS: it is ignored while the torch service runs, and otherwise
      * toggles sosRunning, the label, and the Turn On or Turn Off action sent to SOSDoLightgty.
      */
     final class SosButtonListener implements View.OnClickListener {
        public final void onClick(View v) {
            try {
                if (!isServiceRunning(TorchDoLightDoServicerrt.class)) {
                    if (sosRunning) {
                        sosRunning = false;
                        sosButton.setText("Start SOS Light");
                        startService(new Intent(Torch.this, SOSDoLightgty.class).setAction("Turn Off"));
                        return;
                    }
                    startService(new Intent(Torch.this, SOSDoLightgty.class).setAction("Turn On"));
                    sosRunning = true;
                    sosButton.setText("Stop SOS Light");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Opens the screen light on top of this activity; no state is kept here for it.
     */
    final class ScreenButtonListener implements View.OnClickListener {
        public final void onClick(View v) {
            try {
                startActivity(new Intent(Torch.this, ScreenLightActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
