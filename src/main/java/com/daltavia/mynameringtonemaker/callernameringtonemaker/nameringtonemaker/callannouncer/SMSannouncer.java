/*
 * A settings screen with two switches bound to the "sms" (sender) and "smscontent" (body) booleans
 * in the "SpeakCallerName" preferences. onCreate loads both values into the switches before
 * attaching the listeners. After that, each toggle writes its key and shows a toast.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

public class SMSannouncer extends AppCompatActivity {

    private SharedPreferences prefs;
    /**
     * A single editor, created once and reused for every write made by both listeners.
     */
    private SharedPreferences.Editor prefsEditor;
    private int layoutHeight = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smms_dospeak_seetting);

        // ── Init views ──
        Switch contentSwitch = (Switch) findViewById(R.id.switchSmsContent);
        Switch senderSwitch = (Switch) findViewById(R.id.switchSmsSender);
        prefs = this.getSharedPreferences("SpeakCallerName", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // ── Set initial switch states ──
        try {
            // A missing key reads as false, so both switches start off on first launch.
            if (prefs.getBoolean("sms", false)) {
                senderSwitch.setChecked(true);
            } else {
                senderSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (prefs.getBoolean("smscontent", false)) {
                contentSwitch.setChecked(true);
            } else {
                contentSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached only after the initial setChecked calls, so loading the saved states writes
        // nothing and shows no toast.
        senderSwitch.setOnCheckedChangeListener(new SenderToggleListener());
        contentSwitch.setOnCheckedChangeListener(new ContentToggleListener());
    }

    /**
     * Each change writes "smscontent" with apply(), which is asynchronous.
     */
    final class ContentToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                try {
                    // putBoolean returns the same editor, which lets apply chain onto it.
                    prefsEditor.putBoolean("smscontent", true).apply();
                    Toast.makeText(SMSannouncer.this, "Speak SMS content Activated", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                prefsEditor.putBoolean("smscontent", false).apply();
                Toast.makeText(SMSannouncer.this, "Speak SMS content Deactivated", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does the same job as ContentToggleListener for the "sms" key, with sender wording in its
     * toasts.
     */
    final class SenderToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                try {
                    prefsEditor.putBoolean("sms", true).apply();
                    Toast.makeText(SMSannouncer.this, "Speak SMS sender Activated", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                prefsEditor.putBoolean("sms", false).apply();
                Toast.makeText(SMSannouncer.this, "Speak SMS sender Deactivated", Toast.LENGTH_LONG).show();
            }
        }
    }
}
