/*
 * Restarts ServiceOfcallDo each time this broadcast arrives, as long as the static repeat counter
 * shared with MyDoCallDoReceiver stays within the "RepeatSpeakCount" limit. The ringer mode
 * decides whether anything runs: silent mode also needs the "AnnouncewhileSilentMode" flag.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class AlarmDoReceiver extends BroadcastReceiver {
    private AudioManager audioManager;
    private Intent serviceIntent;
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context ctxt, Intent intent) {
        prefs = ctxt.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        serviceIntent = new Intent(ctxt, ServiceOfcallDo.class);
        audioManager = (AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode matches no case, so it does nothing and leaves the counter as it is.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                // The limit is inclusive: with the default of 100, a counter at 100 still restarts
                // the service and becomes 101, and the next broadcast stops.
                if (prefs.getBoolean("AnnouncewhileSilentMode", true) && MyDoCallDoReceiver.repeatCount <= prefs.getInt("RepeatSpeakCount", 100)) {
                    MyDoCallDoReceiver.repeatCount++;
                    // Stopping before starting makes the service go through a fresh start instead
                    // of just getting another start command.
                    ctxt.stopService(serviceIntent);
                    ctxt.startService(serviceIntent);
                    return;
                }
                return;
            case AudioManager.RINGER_MODE_NORMAL:
                if (MyDoCallDoReceiver.repeatCount <= prefs.getInt("RepeatSpeakCount", 100)) {
                    MyDoCallDoReceiver.repeatCount++;
                    ctxt.stopService(serviceIntent);
                    ctxt.startService(serviceIntent);
                    return;
                }
                return;
        }
    }
}
