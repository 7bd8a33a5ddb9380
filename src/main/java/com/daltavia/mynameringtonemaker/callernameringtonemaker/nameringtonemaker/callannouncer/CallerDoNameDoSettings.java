/*
 * Settings screen with one switch that turns speaking on calls on or off by writing the "call"
 * flag to the "SpeakCallerName" preferences, the file AlarmDoReceiver also reads. It also asks
 * AdManager to show an ad and records the screen size in AdManager's static fields.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

public class CallerDoNameDoSettings extends AppCompatActivity {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private int speakDelay = 350;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.caller_namdo_dosetting);
        Switch switchOnOff = (Switch) findViewById(R.id.switch1);
        // Uses the same preferences file as the receivers, so a change here applies to the next
        // call without any extra step.
        prefs = getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        editor = prefs.edit();
        try {
            // When the flag has never been stored, the default false shows the switch as off.
            if (prefs.getBoolean("call", false)) {
                switchOnOff.setChecked(true);
            } else {
                switchOnOff.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached after the initial state is set, so restoring the saved value
        // does not write it back or show a toast.
        switchOnOff.setOnCheckedChangeListener(new SpeakToggleListener());
        AdManager.maybeShowAd(this);
        DisplayMetrics metrics = new DisplayMetrics();
        // The display size is measured in raw pixels from the default display and copied into
        // AdManager for later use.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AdManager.screenWidth =  metrics.widthPixels;
        AdManager.screenHeight = metrics.heightPixels;
    }

    /**
     * Each change of the switch is saved at once; apply() writes to disk in the background, so no
     * save button is needed.
     */
    final class SpeakToggleListener implements CompoundButton.OnCheckedChangeListener {
        SpeakToggleListener() {
        }

        @Override
        public final  void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                try {
                    editor.putBoolean("call", true).apply();
                    Toast.makeText(CallerDoNameDoSettings.this, "Speak on Call Activated", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            else {
                editor.putBoolean("call", false).apply();
                Toast.makeText(CallerDoNameDoSettings.this, "Speak on Call Deactivated", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
