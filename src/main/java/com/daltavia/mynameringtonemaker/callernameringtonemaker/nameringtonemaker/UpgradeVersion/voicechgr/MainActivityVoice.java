/*
 * Records microphone audio to a raw 16-bit PCM file and plays it back at a sample rate chosen by a
 * voice-effect spinner, which changes its speed and pitch. Pressing start sets the shared
 * isRecording flag, opens RecordingDailog and starts a background thread that writes samples to
 * pcmFile until the flag is cleared. Pressing playback reads the same file into memory and streams
 * it to an AudioTrack. The flag, the file, the spinner and the current track are static, so
 * RecordingDailog and the recording thread reach them without a reference to this activity.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.voicechgr;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivityVoice extends AppCompatActivity {
    /**
     * The one path shared by the recording thread, which writes it, and playConverted, which
     * reassigns it to the same location and reads it.
     */
    static File pcmFile = new File(Environment.getExternalStorageDirectory(), "test.pcm");
    /**
     * Polled by the recording thread. It is set true when start is pressed, and set false by
     * RecordingDailog's cancel or back and by onDestroy, which ends the capture loop.
     */
    static volatile Boolean isRecording;
    /**
     * Kept so a later playback or onDestroy can release the previous track.
     */
    private static AudioTrack audioTrack;
    /**
     * Static so playConverted reads the chosen effect; its items are the effect strings built in
     * onCreate.
     */
    private static Spinner frequencySpinner;
    private ArrayAdapter<String> adapter;
    private Integer[] sampleRates = {6050, 8500, 11025, 16000, 22050, 32000, 37800, 44056, 44100};
    private ImageView startButton;
    private ImageView imageView3;
    private ImageView playbackButton;
    private AdView bannerAd;

    /**
     * Loads the whole PCM file into a short array, maps the selected effect name to a sample rate,
     * then streams every sample to a new AudioTrack.
     */
    final void playConverted() {
        String selectedItem = frequencySpinner.getSelectedItem().toString();
        pcmFile = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        // Two bytes per sample, so a 22050-byte file gives 11025 samples, one second at the 11025
        // Hz capture rate.
        int length = (int) (pcmFile.length() / 2);
        short[] samples = new short[length];
        try {
            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(pcmFile)));
            int i = 0;
            // readShort reads big-endian pairs, matching the writeShort calls in the recording
            // thread.
            while (dataInputStream.available() > 0) {
                samples[i] = dataInputStream.readShort();
                i++;
            }
            dataInputStream.close();
            // Each voice effect plays the recording back at a different sample rate.
            int sampleRate = frequencySpinner.getSelectedItem().toString().equals(getString(R.string.vamp)) ? 5000 : 0;
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.slow_motion))) {
                sampleRate = 6050;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.robot))) {
                sampleRate = 8500;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.normal))) {
                // Normal matches the 11025 Hz capture rate and plays unchanged. 22050 plays twice
                // as fast and an octave higher, while 6050 plays at about 0.55 times speed and
                // lower.
                sampleRate = 11025;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.chipmunk))) {
                sampleRate = 16000;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.funny))) {
                sampleRate = 22050;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.bee))) {
                sampleRate = 41000;
            }
            if (frequencySpinner.getSelectedItem().toString().equals(getString(R.string.elephent))) {
                sampleRate = 30000;
            }
            // A track from an earlier press is released before it is replaced.
            if (audioTrack != null) {
                audioTrack.release();
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, length, AudioTrack.MODE_STREAM);
            // Playback starts before write, so samples sound as they are fed in. The single write
            // pushes the whole array.
            audioTrack.play();
            audioTrack.write(samples, 0, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            showToast("Some error in Recording...");
            e3.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows a rationale dialog when the system says one should be shown; otherwise it requests the
     * permission directly. requestCode is the code passed to requestPermissions.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    ActivityCompat.requestPermissions(MainActivityVoice.this, new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton(getString(R.string.label_cancel), null);
            builder.show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    private void showToast(String str) {
        // Concatenating with "" turns a null argument into the text "null".
        Toast.makeText(getApplicationContext(), "" + str, 1).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_voicechanger);
        // The order here is the spinner order. playConverted compares the selected text against
        // these same strings to pick a rate.
        String[] effectNames = new String[]{getApplicationContext().getString(R.string.vamp), getApplicationContext().getString(R.string.slow_motion), getApplicationContext().getString(R.string.robot), getApplicationContext().getString(R.string.normal), getApplicationContext().getString(R.string.chipmunk), getApplicationContext().getString(R.string.funny), getApplicationContext().getString(R.string.bee), getApplicationContext().getString(R.string.elephent)};
        this.startButton = findViewById(R.id.startrec);
        this.imageView3 = findViewById(R.id.imageView3);
        this.playbackButton = findViewById(R.id.playback);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Set before the dialog and thread start so the capture loop sees it true on its
                // first check.
                MainActivityVoice.isRecording = true;
                Intent intent = new Intent(MainActivityVoice.this.getApplicationContext(), RecordingDailog.class);
                MainActivityVoice.this.startActivity(intent);
                // Runs on its own thread because AudioRecord.read blocks until samples arrive.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // Without the microphone permission this asks for it on the UI thread and
                        // returns without recording, so start has to be pressed again after
                        // granting.
                        if (ActivityCompat.checkSelfPermission(MainActivityVoice.this, "android.permission.RECORD_AUDIO") != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    requestPermission("android.permission.RECORD_AUDIO", MainActivityVoice.this.getString(R.string.permission_read_storage_rationale), 102);
                                }
                            });
                            return;
                        }
                        // Records 16-bit PCM from the microphone until recording is stopped.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "test.pcm");
                        try {
                            // FileOutputStream truncates the file, so each new recording replaces
                            // the previous one.
                            file.createNewFile();
                            DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                            // The buffer size comes from getMinBufferSize with the same rate and
                            // format as the AudioRecord below.
                            int minBufferSize = AudioRecord.getMinBufferSize(11025, 2, 2);
                            short[] buffer = new short[minBufferSize];
                            AudioRecord audioRecord = new AudioRecord(1, 11025, 2, 2, minBufferSize);
                            audioRecord.startRecording();
                            while (MainActivityVoice.isRecording) {
                                // Only the count that read returns is written. A zero or negative
                                // result writes nothing and the loop polls again.
                                int read = audioRecord.read(buffer, 0, minBufferSize);
                                for (int i = 0; i < read; i++) {
                                    dataOutputStream.writeShort(buffer[i]);
                                }
                            }
                            // The recorder is released and the stream flushed only after the flag
                            // clears. Until then the file may hold only part of the recording.
                            if (!MainActivityVoice.isRecording) {
                                audioRecord.stop();
                                audioRecord.release();
                                dataOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        this.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Playback needs only the file to exist. Pressed during a recording, it plays
                // whatever has been flushed so far.
                if (MainActivityVoice.pcmFile.exists()) {
                    playConverted();
                }
            }
        });
        frequencySpinner = findViewById(R.id.frequency);
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, effectNames);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frequencySpinner.setAdapter(this.adapter);
        this.imageView3.setVisibility(View.VISIBLE);
        showToast("Start and Convert Voice");
        // Asks at startup as well, so the first start press usually has the permission already.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
            requestPermission("android.permission.RECORD_AUDIO", getString(R.string.permission_read_storage_rationale), 102);
        }
        AdManager.maybeShowAd(this);
        this.bannerAd = new AdView(this, getResources().getString(R.string.banner_fb_ad_voicechanger), AdSize.b);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAd);
        this.bannerAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets a running capture thread leave its loop and close the file after
        // this activity is gone.
        isRecording = false;
        if (audioTrack != null) {
            audioTrack.release();
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
