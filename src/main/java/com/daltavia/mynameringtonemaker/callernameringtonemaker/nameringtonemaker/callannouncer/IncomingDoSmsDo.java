/*
 * Handles incoming SMS broadcasts. It first switches off the torch and SOS services if they are
 * running. It then rebuilds the sender and full body from the message parts into package-visible
 * static fields. When the ringer is in normal mode it stops and restarts ServiceOfsmsDo.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

public class IncomingDoSmsDo extends BroadcastReceiver {

    /**
     * Cleared and refilled for each broadcast that carries extras. lastSender keeps the address of
     * the last part read.
     */
    static String lastMessageBody = "";
    static String lastSender;
    private AudioManager audioManager;
    private SmsManager smsManager = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // ── Stop other flashing services ──
        if (isServiceRunning(TorchDoLightDoServicerrt.class, context))
            context.startService(new Intent(context, TorchDoLightDoServicerrt.class).setAction("Turn Off"));
        if (isServiceRunning(SOSDoLightgty.class, context))
            context.startService(new Intent(context, SOSDoLightgty.class).setAction("Turn Off"));

        // Comes after the flash shutdown, so an intent without extras still turns the flashing
        // off.
        if (extras == null) return;
        try {
            Object[] pdus = (Object[]) extras.get("pdus");
            // "pdus" is the standard SMS extra, one PDU for each part of a long message. The bodies
            // are joined in order. A missing array throws inside the try and is only printed.
            lastMessageBody = "";
            for (Object pdu : pdus) {
                SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
                lastSender = msg.getDisplayOriginatingAddress();
                lastMessageBody += msg.getDisplayMessageBody();
            }

            // In silent or vibrate mode the body is still stored, but the service is not started.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // Stops any running instance before the new start request.
                context.stopService(new Intent(context, ServiceOfsmsDo.class));
                context.startService(new Intent(context, ServiceOfsmsDo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on fully qualified class name. Integer.MAX_VALUE puts no cap on how many running
     * services are listed.
     */
    private static boolean isServiceRunning(Class<?> cls, Context ctx) {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) ctx.getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(info.service.getClassName()))
                return true;
        }
        return false;
    }
}
