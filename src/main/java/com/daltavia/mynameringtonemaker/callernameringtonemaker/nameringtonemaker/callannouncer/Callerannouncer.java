package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh.FlashLightSetting;

import java.util.Random;

/**
 * Home screen with five feature tiles. The two camera tiles open their screens only when the
 * camera permission status is already granted; the other three only show a toast.
 */
public class Callerannouncer extends c {

    private LinearLayout callerSpeakerView;
    private LinearLayout smsSpeakerView;
    private LinearLayout flashAlertView;
    private LinearLayout flashLightView;
    private LinearLayout callBlockerView;
    /**
     * Entries 0 through 6 are read one by one further down, so this array must keep at least seven
     * entries. The whole array also goes out with request code 101.
     */
    private String[] permissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.RECORD_AUDIO
    };
    private int layoutWidth = 280;
    private boolean announcing = false;
    private int volumeLevel = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerannouncer);

        // ── Init views ──
        callerSpeakerView = (LinearLayout) findViewById(R.id.callerSpeaker);
        smsSpeakerView = (LinearLayout) findViewById(R.id.smsSpeaker);
        flashAlertView = (LinearLayout) findViewById(R.id.flashAlert);
        flashLightView = (LinearLayout) findViewById(R.id.flashLight);
        callBlockerView = (LinearLayout) findViewById(R.id.CallBlocker);

        // ── Show ad ──
        AdManager.maybeShowAd(this);

        // ── Caller Speaker button (placeholder) ──
        callerSpeakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("Coming soon...");
            }
        });

        // ── SMS Speaker button (placeholder) ──
        smsSpeakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("Coming soon...");
            }
        });

        // ── Flash Alert settings ──
        flashAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned status is compared against PERMISSION_GRANTED. Any other value
                // leads to a call with request code 103, either straight away or from the OK
                // button of the rationale dialog.
                int hasCameraPerm = android.support.v4.app.a_2.a((Context) Callerannouncer.this, android.Manifest.permission.CAMERA);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.a_2.a(Callerannouncer.this, android.Manifest.permission.CAMERA)) {
                        android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(Callerannouncer.this);
                        builder.a(Callerannouncer.this.getString(R.string.permission_title_rationale));
                        builder.b("Camera permission for FlashLight ON-OFF");
                        builder.a(Callerannouncer.this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same code 103 as the direct path, so both paths end in the same
                                // request.
                                android.support.v4.app.a_2.a(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                            }
                        });
                        builder.b(Callerannouncer.this.getString(R.string.label_cancel), null);
                        builder.c();
                    } else {
                        android.support.v4.app.a_2.a(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                    }
                    // Without the permission this tap never opens the settings screen. A later tap
                    // has to find the permission granted.
                    return;
                }
                startActivity(new Intent(Callerannouncer.this, FlashLightSetting.class));
            }
        });

        // ── Flash Light button ──
        flashLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the Flash Alert tile, and it shares code 103, so a result for 103
                // cannot tell which tile asked.
                int hasCameraPerm = android.support.v4.app.a_2.a((Context) Callerannouncer.this, android.Manifest.permission.CAMERA);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.a_2.a(Callerannouncer.this, android.Manifest.permission.CAMERA)) {
                        android.support.v7.app.b.a_2 builder = new android.support.v7.app.b.a_2(Callerannouncer.this);
                        builder.a(Callerannouncer.this.getString(R.string.permission_title_rationale));
                        builder.b("Camera permission for FlashLight ON-OFF");
                        builder.a(Callerannouncer.this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.support.v4.app.a_2.a(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                            }
                        });
                        builder.b(Callerannouncer.this.getString(R.string.label_cancel), null);
                        builder.c();
                    } else {
                        android.support.v4.app.a_2.a(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                    }
                    return;
                }
                // Reached only when the status equals PERMISSION_GRANTED.
                startActivity(new Intent(Callerannouncer.this, Torch.class));
            }
        });

        // ── Call Blocker (placeholder) ──
        callBlockerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("Coming soon...");
            }
        });

        // ── Request permissions ──
        String[] requiredPermissions = permissions;
        // The || chain stops at the first entry that yields true. Fewer than seven entries in the
        // array would throw an ArrayIndexOutOfBoundsException here.
        boolean needsPermissions = android.support.v4.app.a_2.a(Callerannouncer.this, permissions[0])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[1])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[2])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[3])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[4])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[5])
                || android.support.v4.app.a_2.a(Callerannouncer.this, permissions[6]);
        if (needsPermissions) {
            showToast(new StringBuilder().append("Please give permission to works this app properly").toString());
        }
        // Runs on every onCreate, including re-creation after a configuration change, whether or
        // not the toast above was shown.
        android.support.v4.app.a_2.a(Callerannouncer.this, requiredPermissions, 101);

        // ── Show rating dialog (~25% chance) unless already rated ──
        int random = new Random().nextInt(4);
        if (random == 1 && !Preferencemanager.isRated()) {
            AdManager.showRatingDialog(this);
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
