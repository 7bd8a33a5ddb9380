/*
 * Blinks the flash when a phone-state broadcast reports the ringing state and both the master
 * switch and the call alert switch are on; both switches default to on. The interval and the blink
 * count are read as offsets, adding 200 ms and 1. The blinking runs on the shared single-thread
 * executor, while goAsync keeps the broadcast open until finish is called.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class IncomingCallHandler extends BroadcastReceiver {
    // One thread for all blinks, so the blinks of two rings still run one after the other.
    private static final Executor blinker = Executors.newSingleThreadExecutor();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts with no extras, or with a state other than ringing, return at once.
        if (bundle == null || !bundle.getString(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING))
            return;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableCallAndSmsAlerts = preferences.getBoolean("enable_call_and_sms_alerts", true);
        boolean enableCallAlerts = preferences.getBoolean("enable_call_alerts", true);

        // Example: the stored defaults 300 and 2 give phases of 500 ms and 3 blinks.
        final int delay = preferences.getInt("flash_interval", 300) + 200;
        final int blinks = preferences.getInt("blink_count", 2) + 1;
        if (enableCallAndSmsAlerts && enableCallAlerts) {
            // Blinks run on the blinker thread, so the main thread stays free; goAsync holds the
            // receiver for their count × 2 × delay ms: 3 seconds with the defaults.
            final PendingResult result = goAsync();
            blinker.execute(new Runnable() {
                @Override
                public void run() {
                    int count = blinks;
                    try {
                        while (count > 0) {
                            FlashLightController.turnOn(context);
                            Thread.sleep(delay);
                            FlashLightController.turnOff();
                            Thread.sleep(delay);
                            count--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish runs after the loop even when a sleep or flash call throws an
                    // Exception, so the pending result is released in that case too.
                    result.finish();
                }
            });
        }
    }
}
