/*
 * Starts the trimmer view on the path given in the intent and turns its callbacks into navigation.
 * A finished trim opens ResultActivity with the output path and closes this screen, and a cancel
 * stops the trimmer's tasks and closes it. Errors and the start of trimming are shown as toasts.
 * It also sets static AdManager flags: trimmerActive when the screen is created and videoSaved
 * when a trim finishes.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.K4LVideoTrimmer;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners.TrimStartListener;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners.TrimmerCallback;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;

/**
 * Hosts the trimmer view: loads the video named by EXTRA_VIDEO_PATH, writes output under
 * AdManager.storageRoot and hands the result to ResultActivity.
 */
public class TrimmerActivity extends AppCompatActivity implements TrimmerCallback, TrimStartListener{
    private K4LVideoTrimmer videoTrimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, since window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_trimmer);

        Intent extraIntent = getIntent();
        // Stays empty only when there is no launching intent.
        String path = "";

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }
        videoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
        // If the layout has no timeLine view, no trimmer is set up, but the ad and the flags below
        // still run.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(10);

            videoTrimmer.setTrimStartListener(this);

            videoTrimmer.setTrimmerCallback(this);
            videoTrimmer.setDestinationPath(AdManager.storageRoot);
            Uri passedUri = Uri.parse(path);
            videoTrimmer.setVideoUri(passedUri);

            videoTrimmer.setVideoInfoVisible(true);
        }
        AdManager.maybeShowAd(this);
        AdManager.trimmerActive = true;
        Preferencemanager.isCheckEnabled();
    }

    @Override
    public final void onTrimStarted() {
        try {
            // Any exception from showing the toast is only logged.
            Toast.makeText(getApplicationContext(), "Trimming Started", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onTrimFinished(final Uri uri) {
        // Set to 1 before leaving, in a static field of AdManager.
        AdManager.videoSaved = 1;
        Intent resultIntent = new Intent(this, ResultActivity.class);
        // With CLEAR_TOP, an existing ResultActivity instance in the task has the activities
        // above it removed; finish() below keeps Back from returning here.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the path part of the result URI is passed on, under "uriPath".
        resultIntent.putExtra("uriPath", uri.getPath() );
        startActivity(resultIntent);
        finish();
    }

    @Override
    public final void onTrimCancelled() {
        // The static cancelTasks is called before the screen closes.
        K4LVideoTrimmer.cancelTasks();
        finish();
    }

    @Override
    public final void onError(final String message) {
        // Posted to the UI thread so the toast is shown there, whichever thread reports the error.
        runOnUiThread(new Runnable() {
            public final void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public final void onVideoReady() {
        runOnUiThread(new Runnable() {
            public final void run() {
            }
        });
    }


}
