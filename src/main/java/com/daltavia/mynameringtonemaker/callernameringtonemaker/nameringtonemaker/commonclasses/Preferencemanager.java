/*
 * Application subclass that starts Crashlytics, opens a private SharedPreferences file named
 * songcutter and exposes static getters and setters over it. The static preferences and editor are
 * assigned only in onCreate, so the static methods work only once the application object has been
 * created. Each setter commits synchronously.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class Preferencemanager extends Application {
    private String prefsName = "songcutter";
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;






    @Override
    public void onCreate() {
        super.onCreate();


        Fabric.with(this, new Crashlytics());


        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // replace the VM policy with an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can load before any other app code runs.
        MultiDex.install(this);

    }



    public static boolean isCheckEnabled() {
        return preferences.getBoolean("check", false);
    }

    public static void markRated(boolean isRated) {
        editor.putBoolean("isRated", true).commit();
    }

    public static boolean isRated() {
        return preferences.getBoolean("isRated", false);
    }



    public static void setToday(int day) {
        editor.putInt("today", day).commit();
    }

    /**
     * Returns the stored day of the month, or 0 when none was saved; AlarmReceiver compares it
     * with today's day.
     */
    public static int getToday() {
        return preferences.getInt("today", 0);
    }



    public static void setCheck1(boolean check) {
        editor.putBoolean("check1", check).commit();
    }

    public static boolean isCheck1Enabled() {
        return preferences.getBoolean("check1", false);
    }

    public static void setLocation(String location) {
        editor.putString("location", location).commit();
    }

    public static String getLocation() {
        // When no location has been saved, it falls back to the external storage root path
        // followed by a slash.
        return preferences.getString("location", Environment.getExternalStorageDirectory().getPath()+"/");
    }



}
