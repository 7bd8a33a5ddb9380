/*
 * Posts a notification on each broadcast it receives, unless the day of the month stored in
 * Preferencemanager equals today's. The title is the app name and the text is one of four fixed
 * lines picked at random. Tapping the notification opens Soakjhd with CLEAR_TOP through a pending
 * intent, and the notification plays the default notification sound and vibrates.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.Soakjhd;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver{

    /**
     * Starts at 1 and is raised after each notify; a notification posted with an ID already in use
     * replaces the earlier one.
     */
    private int notificationId = 1;


    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar= Calendar.getInstance();


        // Calendar.DATE is the day of the month, 1 to 31, so a stored 5 matches the fifth of every
        // month; the default of 0 never matches.
        int today= calendar.get(Calendar.DATE);


        if(Preferencemanager.getToday()==today)
        {
            return;
        }

        String title[]={"Audio video Cutter!","Caller name Announcer!","Make your own ringtone!","Voice changer,Flash light setting!"};
        Random random = new Random();
        // nextInt(title.length) returns 0 to 3, an index into the four messages.
        int n = random.nextInt(title.length);



        String message = ""+title[n];

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openIntent = new Intent(context, Soakjhd.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, one pending intent is reused and refreshed,
        // so every posted notification opens the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.appicon);

        Notification notification=null;
        // Both branches build the same notification, except that on API 21 and later the second
        // setSmallIcon call replaces appicon with notiicon.
        if (Build.VERSION.SDK_INT < 21) {
            // The vibration pattern starts with a delay and then alternates: wait 500 ms, vibrate
            // 200 ms, wait 500 ms, vibrate 200 ms.
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(icon)
                    .setContentTitle("" + context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setSound(alarmSound)

                    .setVibrate(new long[]{500, 200, 500, 200})
                    .setAutoCancel(true)
                    .setWhen(when)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(icon)
                    .setContentTitle("" + context.getResources().getString(R.string.app_name))
                    .setContentText(message)
                    .setSound(alarmSound)

                    .setVibrate(new long[]{500, 200, 500, 200})
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.notiicon)
                    .setWhen(when)
                    .setContentIntent(pendingIntent)
                    .build();
        }




        notificationManager.notify(notificationId, notification);

        notificationId++;
    }
}
