/*
 * Lets the user pick a span of an MP4 and writes that span as a new file. setTrimmerCallback,
 * setTrimStartListener, setMaxDuration and setDestinationPath must come before setVideoUri and
 * save, which use them. setVideoUri checks the file's top-level boxes, reads the longest track's
 * length and sets the bars in milliseconds. The two bar listeners push each other to keep the span
 * within the limit. save copies the span and runs cut on a single static worker thread, then posts
 * the result or an error back to the main thread.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners.TrimStartListener;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners.TrimmerCallback;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Video trimmer view: shows the video, lets the user choose a start and an end at most
 * setMaxDuration seconds apart with two seek bars, and on Save cuts that span with isoparser into
 * a new MP4 in the destination folder, off the main thread.
 */
public class K4LVideoTrimmer extends LinearLayout {
    /**
     * One worker thread shared by every instance, so saves run one after another in submission
     * order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Static and overwritten by each save, so cancelTasks reaches only the most recent submission.
     */
    private static Future<?> task;

    private final VideoView videoView;
    private final TextView infoView;
    private final TextView rangeView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    /**
     * Bound to the main looper, so callbacks posted from the worker run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TrimmerCallback trimmerCallback;
    private TrimStartListener trimStartListener;
    private String destinationPath;
    private File source;
    /**
     * Stays 0 until setMaxDuration is called; setVideoUri uses it for the initial end.
     */
    private long maxDurationMs;
    private long startMs;
    private long endMs;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.video_trimmer_view, this);
        videoView = (VideoView) findViewById(R.id.trimVideoView);
        infoView = (TextView) findViewById(R.id.trimInfo);
        rangeView = (TextView) findViewById(R.id.trimRange);
        startBar = (SeekBar) findViewById(R.id.trimStart);
        endBar = (SeekBar) findViewById(R.id.trimEnd);

        // Each bar pushes the other so that start <= end and end - start <= the maximum.
        startBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, with a maximum of 30000 and the end at 40000, moving the start to
                // 5000 sets the end bar to 35000. That change calls the end listener, which stores
                // endMs and stops because the span is now exactly the maximum.
                startMs = progress;
                if (endMs < startMs) {
                    endBar.setProgress(progress);
                } else if (endMs - startMs > maxDurationMs) {
                    endBar.setProgress((int) (startMs + maxDurationMs));
                }
                // Only the start bar seeks, so the preview shows the span's first frame.
                videoView.seekTo(progress);
                showRange();
            }
        });
        endBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                endMs = progress;
                if (endMs < startMs) {
                    startBar.setProgress(progress);
                } else if (endMs - startMs > maxDurationMs) {
                    // For example, with the start at 5000 and a maximum of 30000, dragging the end
                    // to 50000 moves the start to 20000.
                    startBar.setProgress((int) (endMs - maxDurationMs));
                }
                showRange();
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        findViewById(R.id.trimCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimmerCallback.onTrimCancelled();
            }
        });
        findViewById(R.id.trimSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        // The long literal makes the product a long, so large values do not overflow int.
        maxDurationMs = seconds * 1000L;
    }

    public void setTrimStartListener(TrimStartListener listener) {
        trimStartListener = listener;
    }

    public void setTrimmerCallback(TrimmerCallback callback) {
        trimmerCallback = callback;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    /**
     * Reads the video's length with isoparser; the span starts as the first maxDuration seconds.
     * A file that isn't an MP4 video is reported through onError.
     */
    public void setVideoUri(Uri uri) {
        // The Uri's path is opened as a local file, so the Uri must point at one.
        source = new File(uri.getPath());
        long durationMs;
        try {
            durationMs = readDurationMs(source);
        } catch (Exception e) {
            e.printStackTrace();
            source = null;
            // source is cleared so that a file that failed to read is not kept as the current
            // video.
            trimmerCallback.onError(getContext().getString(R.string.video_cannot_read));
            return;
        }
        infoView.setText(getContext().getString(R.string.video_info, source.getName(),
                source.length() / 1024, formatTime(durationMs)));
        startBar.setMax((int) durationMs);
        endBar.setMax((int) durationMs);
        // For example, a 90 s video with a 30 s maximum starts with the span 0 to 30000. The call
        // also calls the end listener, which stores endMs.
        endBar.setProgress((int) Math.min(durationMs, maxDurationMs));
        videoView.setVideoURI(uri);
        trimmerCallback.onVideoReady();
    }

    public void setVideoInfoVisible(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Stops a cut under way; its partial file is removed and nothing is reported.
     */
    public static void cancelTasks() {
        // cancel(true) interrupts the running cut, or drops it if it has not started.
        if (task != null) {
            task.cancel(true);
        }
    }

    private void save() {
        trimStartListener.onTrimStarted();
        // The span is copied now, so moving the bars during a cut does not change it.
        final File src = source;
        final long start = startMs;
        final long end = endMs;
        final long max = maxDurationMs;
        final File folder = new File(destinationPath);
        task = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // The timestamp gives each cut its own file name.
                File dst = new File(folder, "VID_" + System.currentTimeMillis() + ".mp4");
                try {
                    folder.mkdirs();
                    cut(src, dst, start, end, max);
                    // cut can finish even after an interrupt; in that case the file is deleted and
                    // nothing is reported.
                    if (Thread.currentThread().isInterrupted()) {
                        dst.delete();
                        return;
                    }
                    final Uri result = Uri.fromFile(dst);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            trimmerCallback.onTrimFinished(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dst.delete();
                    // A failure caused by cancelling is not reported as an error.
                    if (!Thread.currentThread().isInterrupted()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                trimmerCallback.onError(getContext().getString(R.string.video_cannot_cut));
                            }
                        });
                    }
                }
            }
        });
    }

    private static long readDurationMs(File file) throws IOException {
        // The box check runs first, so MovieCreator only sees files whose boxes fit.
        checkBoxes(file);
        Movie movie = MovieCreator.build(file.getAbsolutePath());
        long durationMs = 0;
        for (Track track : movie.getTracks()) {
            // The longest track sets the length; for example, a duration of 2700000 at timescale
            // 90000 is 30000 ms.
            durationMs = Math.max(durationMs,
                    track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
            track.close();
        }
        // A movie with no tracks gives 0 and is rejected.
        if (durationMs == 0) {
            throw new IOException("No track in " + file);
        }
        return durationMs;
    }

    /**
     * isoparser reads a box's declared size to the end and never returns when the file is shorter,
     * so the file's top-level boxes must lie within it, and one of them must be the movie box.
     */
    private static void checkBoxes(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            boolean movieBox = false;
            long offset = 0;
            while (offset < in.length()) {
                in.seek(offset);
                // The size is read as unsigned 32 bits.
                long size = in.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                in.readFully(type);
                // Size 1 means a 64-bit size follows the type; size 0 means the box runs to the
                // end of the file.
                if (size == 1) {
                    size = in.readLong();
                } else if (size == 0) {
                    size = in.length() - offset;
                }
                // A size below 8 cannot even hold the header and would not move the offset
                // forward. A box past the end is rejected; for example, a box at 992 in a
                // 1000-byte file that claims 16 bytes.
                if (size < 8 || offset + size > in.length()) {
                    throw new IOException("Not an MP4 file: " + file);
                }
                // Any top-level moov box is enough.
                movieBox |= "moov".equals(new String(type, "ISO-8859-1"));
                offset += size;
            }
            if (!movieBox) {
                throw new IOException("No movie box in " + file);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes the samples of every track from startMs to endMs into dst. A video can only begin at
     * a sync sample, so the start moves back to the sync sample at or before it, and the end to
     * at most maxMs after the moved start.
     */
    private static void cut(File src, File dst, long startMs, long endMs, long maxMs) throws IOException {
        Movie movie = MovieCreator.build(src.getAbsolutePath());
        List<Track> tracks = movie.getTracks();
        // The original tracks stay in the tracks list, while the movie starts again with an empty
        // list that gets the cropped tracks.
        movie.setTracks(new LinkedList<Track>());
        for (Track track : tracks) {
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                long[] durations = track.getSampleDurations();
                long timescale = track.getTrackMetaData().getTimescale();
                long time = 0;
                long syncTime = 0;
                int sync = 0;
                // Walks the samples that start at or before startMs and keeps the start time of
                // the last sync sample, whose numbers count from 1. For example, with 1000 ms
                // samples and sync samples 1, 6 and 11, startMs 7500 moves to 5000.
                for (int i = 0; i < durations.length && time * 1000 <= startMs * timescale; i++) {
                    if (sync < syncSamples.length && syncSamples[sync] == i + 1) {
                        syncTime = time;
                        sync++;
                    }
                    time += durations[i];
                }
                startMs = syncTime * 1000 / timescale;
                endMs = Math.min(endMs, startMs + maxMs);
                // Only the first track with sync samples sets the span; every track is then cut
                // with it.
                break;
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            long timescale = track.getTrackMetaData().getTimescale();
            long time = 0;
            long from = 0;
            long to = 0;
            // from counts the samples that start before startMs and to counts those that start
            // before endMs. With 1000 ms samples and a span of 5000 to 12000, from is 5 and to is
            // 12, giving the seven samples that start at 5000 through 11000.
            for (int i = 0; i < durations.length; i++) {
                if (time * 1000 < startMs * timescale) {
                    from = i + 1;
                }
                if (time * 1000 < endMs * timescale) {
                    to = i + 1;
                }
                time += durations[i];
            }
            // CroppedTrack keeps samples from index from up to, but not including, to.
            movie.addTrack(new CroppedTrack(track, from, to));
        }
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(dst);
        try {
            container.writeContainer(out.getChannel());
        } finally {
            out.close();
            // The tracks are closed even when writing fails.
            for (Track track : tracks) {
                track.close();
            }
        }
    }

    private void showRange() {
        rangeView.setText(getContext().getString(R.string.video_range, formatTime(startMs),
                formatTime(endMs)));
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000;
        // For example, 125000 ms is "2:05"; minutes are not wrapped, so 3725000 ms is "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Provides the two tracking callbacks as empty methods, so the bar listeners override only
     * onProgressChanged.
     */
    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
