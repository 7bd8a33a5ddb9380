/*
 * Tests the MP3 cutter end to end under Robolectric. setUp registers a media provider, writes a
 * generated MP3 and a text file into the Music folder, indexes both, and opens the picker list.
 * Each test taps a row through open, moves the markers with drag to pixel positions worked out
 * from span, and then checks the labels, the toasts and what lands in the sounds1 folder. The
 * first test also walks the saved file frame by frame, to show that it holds only whole frames and
 * that they add up to about ten seconds.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioCutTest {
    // 1149 frames of 1152 samples at 44.1 kHz.
    private static final int SONG_MS = 30014;
    /**
     * Both folders are under the emulated external storage. The tests never create sounds1
     * themselves, so a missing folder shows that nothing was saved.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private final File sounds = new File(Environment.getExternalStorageDirectory(), "sounds1");
    /**
     * A fresh picker is set up in each setUp; open reads its list and the intent it starts next.
     */
    private RingdroidSelectActivity select;

    @Before
    public void setUp() throws Exception {
        // The provider must be registered before song inserts rows and before the picker queries
        // them.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        music.mkdirs();
        // mp3(1149) writes 1150 frames, because its loop runs up to and including frames: the Info
        // frame plus the 1149 frames counted in SONG_MS.
        Files.write(new File(music, "song.mp3").toPath(), mp3(1149));
        // These bytes are not MP3 data; the file serves the error path at row 0.
        Files.write(new File(music, "notes.mp3").toPath(), "not a song".getBytes());
        // Notes is inserted first, and the tests rely on row 0 being notes.mp3 and row 1 being
        // song.mp3.
        song("Notes", "Me", "notes.mp3");
        song("Song", "Band", "song.mp3");
        select = Robolectric.setupActivity(RingdroidSelectActivity.class);
    }

    @Test
    public void cutsTheSpanBetweenTheMarkersIntoSounds1() throws Exception {
        ListView list = select.getListView();
        assertEquals(2, list.getAdapter().getCount());
        RingdroidEditActivity editor = open(1);
        assertEquals("song.mp3", text(editor, R.id.edit_info));
        assertEquals("End: 30.01 s", text(editor, R.id.endtext));
        float span = span(editor);
        // Marker position scales linearly with time over span, so 10 s lies at span × 10000 /
        // 30014, just under a third of the way along.
        drag(editor, R.id.startmarker, 0, span * 10000 / SONG_MS);
        // The end marker starts at the far end of its travel, span, and is pulled back to the 20 s
        // position.
        drag(editor, R.id.endmarker, span, span * 20000 / SONG_MS);
        assertEquals("Start: 10.00 s", text(editor, R.id.starttext));
        assertEquals("End: 20.00 s", text(editor, R.id.endtext));
        editor.findViewById(R.id.save).performClick();

        // listFiles returns null for a missing folder, so this line also requires that the save
        // created sounds1.
        File[] saved = sounds.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp3"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getPath()));
        byte[] cut = Files.readAllBytes(saved[0].toPath());
        int frames = 0;
        int offset = 0;
        while (offset < cut.length) {
            // Each frame must start with the generator's header. Masking the third byte with 0xfd
            // clears only the padding bit, so padded (0x92) and unpadded (0x90) frames both read
            // as 0xfffb90.
            assertEquals(0xfffb90, ((cut[offset] & 0xff) << 16 | (cut[offset + 1] & 0xff) << 8 | cut[offset + 2] & 0xfd));
            // The frame length is 417 plus the padding bit, which is bit 1 of the third byte; for
            // example, 0x92 gives 418.
            offset += 417 + (cut[offset + 2] >> 1 & 1);
            frames++;
        }
        // Equality rules out a cut that ends partway through a frame, since in that case the last
        // step would overshoot the length.
        assertEquals(cut.length, offset);
        // Each frame holds 1152 samples, about 26.1 ms, so ten seconds is about 383 frames. The
        // tolerance allows one frame either way.
        assertEquals(10.0, frames * 1152 / 44100.0, 1152 / 44100.0);
    }

    @Test
    public void aFileThatIsNotMp3ShowsAMessageAndSavesNothing() {
        RingdroidEditActivity editor = open(0);
        // Row 0 is the text file, so the editor reports it and closes itself.
        assertEquals("This file cannot be read as MP3", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // Not even the output folder is created on this path.
        assertFalse(sounds.exists());
    }

    @Test
    public void theEndNeverPassesTheStartAndAnEmptySpanSavesNothing() {
        RingdroidEditActivity editor = open(1);
        float span = span(editor);
        // The end is moved to about 5 s (a sixth of 30 s), and then the start is dragged to about
        // 15 s, past the end.
        drag(editor, R.id.endmarker, span, span / 6);
        drag(editor, R.id.startmarker, 0, span / 2);
        // The start is clamped to the end, so both labels show the same time once the End label is
        // renamed to Start.
        assertEquals(text(editor, R.id.endtext).replace("End", "Start"), text(editor, R.id.starttext));
        editor.findViewById(R.id.save).performClick();
        assertEquals("The cut could not be saved", ShadowToast.getTextOfLatestToast());
        // After the failed save the folder exists but holds no file.
        assertEquals(0, sounds.listFiles().length);
        // The D-pad moves a marker by the count of pixels it is given.
        MarkerView start = editor.findViewById(R.id.startmarker);
        start.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // This string comparison orders the times only while both labels have one integer digit,
        // as they do here near 5 s.
        assertTrue(text(editor, R.id.starttext).compareTo(text(editor, R.id.endtext).replace("End", "Start")) < 0);
    }

    @Test
    public void playStopsAtTheEndMarker() {
        // The player shadow needs a duration for this path before the editor prepares it, so it is
        // registered before open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(music, "song.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        RingdroidEditActivity editor = open(1);
        // The end marker is placed at about 5 s.
        drag(editor, R.id.endmarker, span(editor), span(editor) / 6);
        TextView play = editor.findViewById(R.id.play);
        play.performClick();
        // At 4 s playback has not reached the end marker, so the button still reads Stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Stop", play.getText().toString());
        // By 6 s playback has passed the 5 s end marker and stopped on its own, so the label is
        // back to Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Play", play.getText().toString());
    }

    /**
     * Adds a MediaStore audio row whose DATA column is the file's full path in the Music folder.
     */
    private void song(String title, String artist, String file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DATA, new File(music, file).getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    // Taps a row of the list and starts the editor it asks for.
    private RingdroidEditActivity open(int position) {
        shadowOf(select.getListView()).performItemClick(position);
        Intent intent = shadowOf(select).getNextStartedActivity();
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        // Runs the work the editor posted to the main looper during launch, so its labels and
        // toasts exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * This is how far a marker can travel in pixels: its left edge runs from 0 to the bar width
     * minus the marker's own width.
     */
    private static float span(RingdroidEditActivity editor) {
        return editor.findViewById(R.id.edit_bar).getWidth() - editor.findViewById(R.id.startmarker).getWidth();
    }

    private static String text(RingdroidEditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, move and up to the marker view itself at event times 0, 1 and 2 ms. The x values
     * are in that view's coordinates, and y is always 0.
     */
    private static void drag(RingdroidEditActivity editor, int marker, float from, float to) {
        View view = editor.findViewById(marker);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, to, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, to, 0, 0));
    }

    // An ID3v2 tag, an Info frame, then frames of silence: 128 kbit/s, 44.1 kHz, padded every other one.
    private static byte[] mp3(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A ten-byte ID3v2.3 header with no flags. Its last size byte gives a tag body of 10
        // bytes, which the next line writes as zeros.
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10}, 0, 10);
        out.write(new byte[10], 0, 10);
        // The loop includes frames itself, so frames + 1 frames are written, and frame 0 carries
        // the Info marker.
        for (int i = 0; i <= frames; i++) {
            byte[] frame = new byte[417 + i % 2];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            // Odd frames set the padding bit and are one byte longer, which matches the 417 + i %
            // 2 array size.
            frame[2] = (byte) (0x90 | (i % 2) << 1);
            if (i == 0) {
                // The marker goes 36 bytes in, after the 4-byte header and the 32 bytes of side
                // information of a stereo MPEG-1 frame; frame[3] is left at 0.
                System.arraycopy("Info".getBytes(), 0, frame, 36, 4);
            }
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
