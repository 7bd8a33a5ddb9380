/*
 * Sets the screen to full brightness while this activity is in front, and lowers it to 140 when
 * the activity is paused or destroyed. From Android M on, setScreenBrightness writes the system
 * brightness setting only if the app may write system settings, and otherwise sends the user off
 * to grant that. Below M, a screen-bright wake lock keeps the display on from onCreate or onResume
 * until onPause, and the brightness mode is forced to manual so the written value is the one used.
 * onDestroy also puts the mode back to automatic below M, and onCreate may show a shared
 * interstitial ad.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

public class ScreenLightActivity extends Activity {

    /**
     * Created only on the pre-M path in onCreate, so it stays null from M on, where no branch
     * touches it.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    /**
     * This is an instance field, so a fresh launch of this activity can prompt for the grant
     * again.
     */
    private boolean grantAsked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torch_screen_do);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // 255 is the top of the 0 to 255 system brightness range.
                setScreenBrightness(255);
                // Because of this return, the interstitial at the end of onCreate is shown only on
                // devices below M.
                return;
            } else {

                try {
                    powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
                    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
                    // Not counted, so the single release in onPause frees the lock that onCreate
                    // and onResume both acquire.
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire();

                    // Manual mode is set first, so the 255 written next is the level the display
                    // uses instead of one the automatic mode adjusts.
                    android.provider.Settings.System.putInt(
                            getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                            android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    android.provider.Settings.System.putInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }


        // The interstitial is shared through AdManager and shown only when one exists and has
        // finished loading; below M it is shown even if the brightness steps above failed.
        if (AdManager.interstitialAd != null && AdManager.interstitialAd.isLoaded())
        {
            AdManager.interstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        // One try covers every step, so a failing call skips the rest of the restore and is only
        // logged.
        try {
            super.onDestroy();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                setScreenBrightness(140);
            } else {
                wakeLock.release();
                // Writes 140, then hands control back to automatic mode, unlike onPause, which
                // keeps manual mode.
                android.provider.Settings.System.putInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 140);
                android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                setScreenBrightness(140);
            } else {
                // Dropping the lock lets the display sleep again while this screen is hidden;
                // onResume takes it back.
                wakeLock.release();
                android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                android.provider.Settings.System.putInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 140);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }



    @Override
    protected void onResume() {

        try {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setScreenBrightness(255);

            } else {
                android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                android.provider.Settings.System.putInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
                // The brightness is written before the lock is taken again; the lock exists only
                // below M, where onCreate built it.
                wakeLock.acquire();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @TargetApi(Build.VERSION_CODES.M)
    private void setScreenBrightness(int brightnessValue) {


        // Without the grant nothing is written, and the settings screen opens instead, once for
        // this screen: coming back from it without the grant does not open it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this.getApplicationContext())) {

                // This writes the global setting, so the value stays after this activity until
                // something else changes it.
                android.provider.Settings.System.putInt(this.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            } else if (!grantAsked) {
                grantAsked = true;
                // Open settings so the user can allow this app to write system settings.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: data URI opens the settings screen on this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                Toast.makeText(ScreenLightActivity.this, "Allow this App to modify settings to Use Full Screen brightness", Toast.LENGTH_LONG).show();
                this.startActivity(intent);

            }
        }
    }

}
