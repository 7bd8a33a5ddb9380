/*
 * On any broadcast it receives, turns the flash on for one interval, the stored value plus 200 ms,
 * and then off, but only when both the master switch and the SMS alert switch are on. The sleep
 * runs inside onReceive, on the thread that delivers the broadcast.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IncomingSmsHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enableCallAndSmsAlerts = preferences.getBoolean("enable_call_and_sms_alerts", true);
        boolean enableSmsAlerts = preferences.getBoolean("enable_sms_alerts", true);
        int delay = preferences.getInt("flash_interval", 300) + 200;

        if (enableCallAndSmsAlerts && enableSmsAlerts) {
            try {
                FlashLightController.turnOn(context);
                Thread.sleep(delay);
                FlashLightController.turnOff();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
