/*
 * Reads the MP3 into Mp3Frames once in onCreate and closes with a message when no frame is found.
 * Marker callbacks convert pixel offsets along the bar into milliseconds and update startMs and
 * endMs. moveMarker keeps 0 <= startMs <= endMs <= durationMs, and updateDisplay turns those times
 * back into marker positions. Play runs a MediaPlayer with a delayed stop. Save passes the same
 * span to Mp3Frames.write.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.File;
import java.io.IOException;

/**
 * Cuts the MP3 file given as the intent's data: the start and end markers along the bar, which
 * stands for the file's length, choose the span; Play plays it and Save writes it into sounds1/
 * on external storage.
 */
public class RingdroidEditActivity extends Activity implements MarkerView.MarkerListener {

    private String path;
    private Mp3Frames frames;
    private View bar;
    private MarkerView startMarker;
    private MarkerView endMarker;
    private TextView startText;
    private TextView endText;
    private Button playButton;
    /**
     * The length worked out from the frame count, so the markers and the saved frames use the same
     * time scale.
     */
    private int durationMs;
    private int startMs;
    private int endMs;
    /**
     * The touch-down position and both times at that moment; each move is measured from this
     * anchor, so rounding does not build up across moves.
     */
    private float touchStart;
    private int touchInitialStartMs;
    private int touchInitialEndMs;
    /**
     * Non-null only while playing; onPlay uses this to tell whether to start or stop.
     */
    private MediaPlayer player;
    /**
     * Created with the activity on the main thread, so stopPlaying runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable stopPlaying = new Runnable() {
        @Override
        public void run() {
            stopPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The select screen passes a file Uri, so its path is the file on disk.
        path = getIntent().getData().getPath();
        try {
            frames = new Mp3Frames(new File(path));
        } catch (IOException e) {
            Toast.makeText(this, R.string.audio_cannot_read, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The layout is set only after a successful read, so a failed read finishes before any
        // view exists.
        setContentView(R.layout.activity_ringdroid_edit);
        ((TextView) findViewById(R.id.edit_info)).setText(new File(path).getName());
        bar = findViewById(R.id.edit_bar);
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        endMarker = (MarkerView) findViewById(R.id.endmarker);
        startMarker.setListener(this);
        endMarker.setListener(this);
        startText = (TextView) findViewById(R.id.starttext);
        endText = (TextView) findViewById(R.id.endtext);
        playButton = (Button) findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        durationMs = frames.durationMs();
        // The span starts as the whole file.
        endMs = durationMs;
        // The markers are placed again whenever the bar's width is known or changes.
        bar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateDisplay();
            }
        });
        // The bar may still be 0 wide here, so barSpan() gives 1 and the markers sit at 0 and 1 px
        // until the layout listener places them again.
        updateDisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            stopPlayer();
        }
    }

    // The markers move over the bar's width less a marker's, so that the end marker stays on it.
    private int barSpan() {
        // The minimum of 1 prevents division by zero before layout; for example, a 500 px bar with
        // a 20 px marker gives 480 px for the whole duration.
        return Math.max(1, bar.getWidth() - startMarker.getWidth());
    }

    private int pixelsToMs(float pixels) {
        // For example, 60000 ms over 480 px is 125 ms per pixel, so 10 px becomes 1250 ms.
        return Math.round(pixels * (float) durationMs / barSpan());
    }

    private void updateDisplay() {
        // This is the inverse of pixelsToMs; with the numbers above, 30000 ms is 240 px.
        startMarker.setTranslationX((float) startMs * barSpan() / durationMs);
        endMarker.setTranslationX((float) endMs * barSpan() / durationMs);
        startText.setText(getString(R.string.audio_start_time, startMs / 1000f));
        endText.setText(getString(R.string.audio_end_time, endMs / 1000f));
    }

    // Both times stay on the file, and the end never before the start.
    private void moveMarker(MarkerView marker, int ms) {
        if (marker == startMarker) {
            // For example, with the end at 20000, a request of 25000 puts the start at 20000, and
            // a request of -300 puts it at 0.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.max(startMs, Math.min(ms, durationMs));
        }
        updateDisplay();
    }

    private int markerMs(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void onKeyLeft(MarkerView marker, int count) {
        // count is converted as a pixel distance, so one step moves by one pixel's worth of time.
        moveMarker(marker, markerMs(marker) - pixelsToMs(count));
    }

    @Override
    public void onKeyRight(MarkerView marker, int count) {
        moveMarker(marker, markerMs(marker) + pixelsToMs(count));
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onTouchDown(float x) {
        // No marker is passed here, so both times are saved and onTouchMove uses whichever belongs
        // to the dragged marker.
        touchStart = x;
        touchInitialStartMs = startMs;
        touchInitialEndMs = endMs;
    }

    @Override
    public void onTouchMove(MarkerView marker, float x) {
        int initial = marker == startMarker ? touchInitialStartMs : touchInitialEndMs;
        // For example, touching at x=100 with the start at 10000 and dragging to x=140 at 125
        // ms/px gives 15000.
        moveMarker(marker, initial + pixelsToMs(x - touchStart));
    }

    @Override
    public void onTouchUp(MarkerView marker) {
    }

    /**
     * Plays the file from the start marker and stops at the end marker; while it plays, the
     * button stops it.
     */
    private void onPlay() {
        if (player != null) {
            stopPlayer();
            return;
        }
        player = new MediaPlayer();
        try {
            // prepare() is synchronous, so seekTo and start run on a ready player.
            player.setDataSource(path);
            player.prepare();
            player.seekTo(startMs);
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
            Toast.makeText(this, R.string.audio_cannot_play, Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback stops after the span's length in wall time; a span from 5000 to 12000 stops
        // after 7000 ms.
        handler.postDelayed(stopPlaying, endMs - startMs);
        playButton.setText(R.string.audio_stop);
    }

    private void stopPlayer() {
        // The pending stop is removed so that it cannot fire later, after a manual stop.
        handler.removeCallbacks(stopPlaying);
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setText(R.string.audio_play);
    }

    /**
     * Writes the frames of the span as a new MP3 in sounds1/, made when missing, and says where.
     * A span without any frame saves nothing.
     */
    private void onSave() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sounds1/");
        folder.mkdirs();
        String name = new File(path).getName();
        // Only an extension after the first character is removed: "song.mp3" becomes "song", and
        // ".mp3" stays as it is.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // The millisecond timestamp gives each save its own name.
        File out = new File(folder, name + "_" + System.currentTimeMillis() + ".mp3");
        try {
            // A span with no frame start inside it counts as a failure.
            if (frames.write(out, startMs, endMs) == 0) {
                throw new IOException("No frame in the span");
            }
        } catch (IOException e) {
            // Removes the empty or partial output left by the failed write.
            out.delete();
            Toast.makeText(this, R.string.audio_cannot_save, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.audio_saved_at, out.getPath()), Toast.LENGTH_LONG).show();
    }
}
