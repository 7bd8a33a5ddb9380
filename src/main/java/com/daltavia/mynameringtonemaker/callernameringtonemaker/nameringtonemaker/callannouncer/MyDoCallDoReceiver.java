/*
 * Reacts to phone-state broadcasts. On RINGING with a number, it stores the number and schedules
 * AlarmDoReceiver to fire at once. Depending on ringer mode and the "AnnouncewhileSilentMode"
 * setting, it sends the "speakCallerName" broadcast and raises ServiceOfcallDo.keepSpeaking. On
 * IDLE or OFFHOOK it lowers that flag, stops ServiceOfcallDo and cancels the alarm. Both static
 * fields are reset on each broadcast and can be read by other classes in the package.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MyDoCallDoReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    private Intent serviceIntent;
    private AudioManager audioManager;
    static String incomingNumber;
    /**
     * Set back to 1 on every broadcast, whatever the state.
     */
    static int repeatCount = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same preferences file that SMSannouncer writes its switches to.
        prefs = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        serviceIntent = new Intent(context, ServiceOfcallDo.class);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // ── Stop ongoing flashing services ──
        if (isServiceRunning(TorchDoLightDoServicerrt.class, context))
            context.startService(new Intent(context, TorchDoLightDoServicerrt.class).setAction("Turn Off"));
        if (isServiceRunning(SOSDoLightgty.class, context))
            context.startService(new Intent(context, SOSDoLightgty.class).setAction("Turn Off"));

        repeatCount = 1;
        // Every broadcast reaching here must carry EXTRA_STATE. A null value would throw at the
        // first equals call.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // TextUtils.isEmpty covers both null and empty, so a hidden or missing number skips
            // the alarm and the announcement entirely.
            if (!TextUtils.isEmpty(incomingNumber)) {
                // AlarmDoReceiver starts the call service, which passes this broadcast on once its
                // receiver is registered; IDLE and OFFHOOK cancel this same alarm.
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(), PendingIntent.getBroadcast(context, 0,
                                new Intent(context, AlarmDoReceiver.class), 0));
                // Normal mode always announces. Silent and vibrate announce only when
                // "AnnouncewhileSilentMode" is true, and it counts as true until it is first
                // saved. Any other mode does nothing.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        context.sendBroadcast(new Intent("speakCallerName"));
                        // Raised only when the broadcast has been sent, so the flag stays false
                        // for calls that are not announced.
                        ServiceOfcallDo.keepSpeaking = true;
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        if (prefs.getBoolean("AnnouncewhileSilentMode", true)) {
                            context.sendBroadcast(new Intent("speakCallerName"));
                            ServiceOfcallDo.keepSpeaking = true;
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (prefs.getBoolean("AnnouncewhileSilentMode", true)) {
                            context.sendBroadcast(new Intent("speakCallerName"));
                            ServiceOfcallDo.keepSpeaking = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (incomingNumber == "") {
                ServiceOfcallDo.keepSpeaking = false;
                context.stopService(serviceIntent);
            } else {
                ServiceOfcallDo.keepSpeaking = false;
                // The cancel matches the alarm set on RINGING because its PendingIntent has the
                // same request code 0 and the same target component.
                context.stopService(serviceIntent);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
                        PendingIntent.getBroadcast(context, 0,
                                new Intent(context, AlarmDoReceiver.class), 0));
            }
        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            // An answered call is treated like a call that ended: announcing stops at once.
            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (incomingNumber == "") {
                ServiceOfcallDo.keepSpeaking = false;
                context.stopService(serviceIntent);
            } else {
                ServiceOfcallDo.keepSpeaking = false;
                context.stopService(serviceIntent);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
                        PendingIntent.getBroadcast(context, 0,
                                new Intent(context, AlarmDoReceiver.class), 0));
            }
        } else {
            // Any other state clears the number and stops the service, and it leaves
            // ServiceOfcallDo.keepSpeaking untouched.
            incomingNumber = "";
            context.stopService(serviceIntent);
        }
    }

    private static boolean isServiceRunning(Class<?> cls, Context ctx) {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) ctx.getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(info.service.getClassName()))
                return true;
        }
        return false;
    }
}
