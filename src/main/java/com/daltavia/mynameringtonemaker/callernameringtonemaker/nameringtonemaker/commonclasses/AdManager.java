/*
 * Keeps one static interstitial ad, the calls that decide at random whether to show it, and a
 * rating dialog. loadInterstitial builds the ad, requests it and attaches a listener that requests
 * a fresh ad whenever loading fails or the ad is closed, so after the first call the static field
 * refills itself. showRandomAd and maybeShowAd roll random numbers and show the ad only if it has
 * finished loading; before loadInterstitial has run they show nothing. The rating dialog either
 * records the rating in Preferencemanager and opens the store page, or falls back to maybeShowAd.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.util.Random;

/**
 * A singleton holding the shared interstitial ad, the random logic for showing
 * it, and the rating dialog.
 */
public final class AdManager {

    public static String storageRoot = "/storage/emulated/0/";
    public static String audioPath = "/sdcard/media/audio";
    // Ad units
    public static InterstitialAd interstitialAd;

    public static int screenWidth;
    public static int screenHeight;
    public static int callCount;
    public static int videoSaved;

    public static boolean ratingPrompted;
    public static boolean trimmerActive;

    private static AdManager instance;

    /**
     * The first call creates the instance and later calls return it; all ad state lives in static
     * fields, not in the instance.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

     public static void loadInterstitial(String adUnitId, final Context context) {


        // Each call replaces the static ad with a new object, so a loaded ad that had not been
        // shown yet is dropped.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // The request registers the device ID from the testDeviceID string resource as a test
        // device.
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .addTestDevice(context.getResources().getString(R.string.testDeviceID)).build();
        interstitialAd.loadAd(interstitialAdRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The retry uses the inter_ad string resource, not the adUnitId passed in, so
                // every reload after the first call uses that resource's unit ID.
                loadInterstitial(context.getResources().getString(R.string.inter_ad), context);

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading on close gives the next show call a new ad to show.
                loadInterstitial(context.getResources().getString(R.string.inter_ad), context);
            }

        });

        }


    public static void showRandomAd(Context context) {
        Random r = new Random();
        int low = 0;
        int high = 2;
        // nextInt(2) gives 0 or 1; on 0 nothing happens, on 1 maybeShowAd runs and skips a further
        // one in four, so a show is attempted with chance 1/2 × 3/4 = 3/8.
        int result = r.nextInt(high - low) + low;
        if (result==0) return;
        maybeShowAd(context);
    }

    /**
     * Shows the ad only when the static ad exists and has finished loading; otherwise it does
     * nothing.
     */
    private static void showIfLoaded() {
        if(interstitialAd!=null) {
            if (interstitialAd.isLoaded())
            {

                interstitialAd.show();
            }
        }
    }

    public static void maybeShowAd(Context context) {

        Random r = new Random();
        int low = 0;
        int high = 4;
        // nextInt(4) yields 0 to 3 and only 1 returns early, so three calls in four go on to show
        // the ad if it is loaded.
        int result = r.nextInt(high - low) + low;

        if (result == 1)
            return;

        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
showIfLoaded();
            }

        }
        else
        {
            showIfLoaded();
        }
    }

    public static void showRatingDialog(final Context context) {
        // instantiate a dialog box builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // set the properties of the dialog
        builder.setCancelable(true);
        builder.setTitle("Enjoy this Application?");
        builder.setMessage("Give us some stars!!!");
        builder.setPositiveButton("OK,Lets go",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The rating is stored through the application's shared preferences before
                        // the store is opened.
                        Preferencemanager.markRated(true);


                        final String ratePackageName = "" + context.getPackageName();
                        // The market URI opens the store app; when no activity can handle it, the
                        // same package page is opened as a web URL instead.
                        try {
                            // start the market activity
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + ratePackageName)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            // if the market app was not found, open the app page in
                            // the default browser
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id="
                                            + ratePackageName)));
                        }
                        dialog.cancel();
                    }
                });
        // if the user does not want to rate
        builder.setNegativeButton("Remind me later",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining to rate may still show an interstitial, with the same
                        // three-in-four odds as maybeShowAd.
                        maybeShowAd(context);
                        dialog.cancel();
                    }
                });
        // show the dialog
        builder.create().show();
    }
}
