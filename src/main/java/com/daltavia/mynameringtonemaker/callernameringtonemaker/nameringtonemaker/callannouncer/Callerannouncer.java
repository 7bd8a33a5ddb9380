/*
 * The app's home screen. On creation it wires five tiles to their screens, may show an ad, and
 * requests every permission in the array under request code 101. It also shows a rating dialog on
 * a random one-in-four draw. The two flash tiles first check the camera permission. When it is
 * missing they show a rationale dialog or ask directly under request code 103, and then stop
 * without opening anything.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
 * camera permission status is already granted; the call blocker tile only shows a toast.
 */
public class Callerannouncer extends AppCompatActivity {

    private LinearLayout callerSpeakerView;
    private LinearLayout smsSpeakerView;
    private LinearLayout flashAlertView;
    private LinearLayout flashLightView;
    private LinearLayout callBlockerView;
    /**
     * Requested all at once at the end of onCreate. Only the first seven entries are checked for a
     * rationale, but all nine go into the request.
     */
    private String[] permissions = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_CALL_LOG
    };
    private int layoutWidth = 280;
    private boolean announcing = false;
    private int volumeLevel = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls. Until the layout is set they find nothing, and
        // the setOnClickListener calls below would then fail on null views.
        setContentView(R.layout.callerannouncer);

        // ── Init views ──
        callerSpeakerView = (LinearLayout) findViewById(R.id.callerSpeaker);
        smsSpeakerView = (LinearLayout) findViewById(R.id.smsSpeaker);
        flashAlertView = (LinearLayout) findViewById(R.id.flashAlert);
        flashLightView = (LinearLayout) findViewById(R.id.flashLight);
        callBlockerView = (LinearLayout) findViewById(R.id.CallBlocker);

        // ── Show ad ──
        AdManager.maybeShowAd(this);

        // ── Caller Speaker button ──
        callerSpeakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Callerannouncer.this, CallerDoNameDoSettings.class));
            }
        });

        // ── SMS Speaker button ──
        smsSpeakerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Callerannouncer.this, SMSannouncer.class));
            }
        });

        // ── Flash Alert settings ──
        flashAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on each tap, so a permission granted or revoked since the last tap
                // is picked up.
                int hasCameraPerm = ContextCompat.checkSelfPermission(Callerannouncer.this, android.Manifest.permission.CAMERA);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED) {
                    // True when the user has denied the permission before without blocking further
                    // prompts. In that case the dialog explains the need first, and only its OK
                    // button sends the request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, android.Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Callerannouncer.this);
                        builder.setTitle(Callerannouncer.this.getString(R.string.permission_title_rationale));
                        builder.setMessage("Camera permission for FlashLight ON-OFF");
                        builder.setPositiveButton(Callerannouncer.this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses request code 103, the same code the Flash Light tile uses.
                                ActivityCompat.requestPermissions(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                            }
                        });
                        // A null listener just dismisses the dialog. No request is made and the
                        // tile stays closed.
                        builder.setNegativeButton(Callerannouncer.this.getString(R.string.label_cancel), null);
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                    }
                    // The permission request is asynchronous, so this tap never opens the screen,
                    // even if the user grants the permission in the prompt.
                    return;
                }
                // Reached only when the camera permission is already granted.
                startActivity(new Intent(Callerannouncer.this, FlashLightSetting.class));
            }
        });

        // ── Flash Light button ──
        flashLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hasCameraPerm = ContextCompat.checkSelfPermission(Callerannouncer.this, android.Manifest.permission.CAMERA);
                if (hasCameraPerm != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, android.Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Callerannouncer.this);
                        builder.setTitle(Callerannouncer.this.getString(R.string.permission_title_rationale));
                        builder.setMessage("Camera permission for FlashLight ON-OFF");
                        builder.setPositiveButton(Callerannouncer.this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                            }
                        });
                        builder.setNegativeButton(Callerannouncer.this.getString(R.string.label_cancel), null);
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(Callerannouncer.this, new String[]{android.Manifest.permission.CAMERA}, 103);
                    }
                    return;
                }
                // Same gate as the Flash Alert tile, with Torch as the target screen.
                startActivity(new Intent(Callerannouncer.this, Torch.class));
            }
        });

        // ── Call Blocker (placeholder) ──
        callBlockerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the toast; this tile opens no screen.
                showToast("Coming soon...");
            }
        });

        // ── Request permissions ──
        // The || chain stops at the first entry that yields true. Fewer than seven entries in the
        // array would throw an ArrayIndexOutOfBoundsException here.
        boolean needsPermissions = ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[0])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[1])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[2])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[3])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[4])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[5])
                || ActivityCompat.shouldShowRequestPermissionRationale(Callerannouncer.this, permissions[6]);
        // The toast only informs the user. The request below runs either way.
        if (needsPermissions) {
            showToast("Please give permission to works this app properly");
        }
        // Runs on every onCreate. Permissions already granted are not prompted for again, so
        // repeat launches only ask for the ones still missing.
        ActivityCompat.requestPermissions(Callerannouncer.this, permissions, 101);

        // ── Show rating dialog (~25% chance) unless already rated ──
        int random = new Random().nextInt(4);
        // nextInt(4) returns 0 to 3, so only a draw of 1 qualifies. Because && short-circuits, the
        // rated flag is read only on that draw. For example, a draw of 1 with no rating saved
        // shows the dialog, while a draw of 0, 2 or 3 skips it.
        if (random == 1 && !Preferencemanager.isRated()) {
            AdManager.showRatingDialog(this);
        }
    }

    private void showToast(String message) {
        // Uses the application context, and every message here is shown for the long duration.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
