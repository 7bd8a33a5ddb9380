/*
 * Shows the app's main menu and wires each of six menu views to open its own feature screen
 * through one shared click handler. Back opens the exit prompt rather than closing. Each time it
 * is created, it stores today's day of month and schedules a daily broadcast to AlarmReceiver. The
 * static handler is how the exit prompt closes this menu.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.HomeScreenAudioCutter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.HomeScreenVideoCutter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.voicechgr.MainActivityVoice;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.VideoListActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer.SplashcallMyname;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.About;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdScreen;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AlarmReceiver;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;

import java.util.Calendar;

/**
 * Main menu: one button per feature screen. Back opens the AdScreen exit prompt, which sends
 * message 111 to handler when the user confirms; the menu then finishes.
 */
public class Mainsplashscreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and reassigned on each onCreate, so a message sent through it reaches the most
     * recently created menu.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainsplashscreen);
        findViewById(R.id.menu_audio_cutter).setOnClickListener(this);
        findViewById(R.id.menu_video_cutter).setOnClickListener(this);
        findViewById(R.id.menu_name_ringtone).setOnClickListener(this);
        findViewById(R.id.menu_voice_changer).setOnClickListener(this);
        findViewById(R.id.menu_videos).setOnClickListener(this);
        findViewById(R.id.menu_about).setOnClickListener(this);

        // The no-argument Handler binds to the thread that creates it, here the main thread, so
        // finish() runs on the UI thread; codes other than 111 are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 111) {
                    finish();
                }
            }
        };

        // AlarmReceiver compares this day of month with the day it fires, so no reminder comes on
        // a day the app was opened.
        Calendar calendar = Calendar.getInstance();
        Preferencemanager.setToday(calendar.get(Calendar.DATE));
        // The same PendingIntent each time, so the alarm is replaced, not added again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first broadcast comes one day after now and then repeats every day; for example, a
        // launch at 9:00 on the 5th first fires at 9:00 on the 6th. RTC_WAKEUP uses wall-clock
        // time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onClick(View v) {
        // The switch maps each of the six menu ids to the screen class it starts.
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.menu_audio_cutter:
                screen = HomeScreenAudioCutter.class;
                break;
            case R.id.menu_video_cutter:
                screen = HomeScreenVideoCutter.class;
                break;
            case R.id.menu_name_ringtone:
                screen = SplashcallMyname.class;
                break;
            case R.id.menu_voice_changer:
                screen = MainActivityVoice.class;
                break;
            case R.id.menu_videos:
                screen = VideoListActivity.class;
                break;
            case R.id.menu_about:
                screen = About.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }

    /**
     * super.onBackPressed() is not called, which keeps the default finish from running.
     */
    @Override
    public void onBackPressed() {
        // The menu stays until the prompt confirms.
        startActivity(new Intent(this, AdScreen.class));
    }
}
