/*
 * Tests the video trimmer with a 20-second sample clip. open points the static storageRoot at an
 * output folder and launches the trimmer with a video path. The tests move the start and end seek
 * bars, which the screen keeps at most 10 s apart. save starts the background cut, polls until the
 * result screen is started, and reads the cut's length from its MP4 movie header. The failure
 * paths use a text file as input, or a plain file as the output folder.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * storageRoot is static, so it is set before the activity is built, and the cut then goes into
     * output.
     */
    private TrimmerActivity open(File video, File output) {
        AdManager.storageRoot = output.getPath() + "/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimmerActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", video.getPath());
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    /**
     * Copies the bundled clip into the temp folder. Files.copy does not replace an existing file,
     * so this can run only once per test.
     */
    private File video() throws Exception {
        File file = new File(tmp.getRoot(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video20s.mp4")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static SeekBar bar(TrimmerActivity trimmer, int id) {
        return (SeekBar) trimmer.findViewById(id);
    }

    @Test
    public void savesTheChosenSpanAsANewMp4AndOpensTheResult() throws Exception {
        File output = new File(tmp.getRoot(), "out");
        TrimmerActivity trimmer = open(video(), output);
        // The info label shows the name, the size in KB and the duration in m:ss.
        assertEquals("clip.mp4, 3 KB, 0:20",
                ((TextView) trimmer.findViewById(R.id.trimInfo)).getText().toString());
        // The end is set to 7 s while the start is still 0, which is within the limit. The start
        // then goes to 2 s, leaving a 5 s span.
        bar(trimmer, R.id.trimEnd).setProgress(7000);
        bar(trimmer, R.id.trimStart).setProgress(2000);
        assertEquals(5.0, save(trimmer, output), 0.25);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void aStartMovedBackToAKeyframeKeepsTheTenSecondLimit() throws Exception {
        File output = new File(tmp.getRoot(), "out");
        TrimmerActivity trimmer = open(video(), output);
        // The clip has a keyframe each second, so the start moves back from 5.4 s to 5 s.
        bar(trimmer, R.id.trimEnd).setProgress(15400);
        bar(trimmer, R.id.trimStart).setProgress(5400);
        // Moving the start back to the 5 s keyframe would make 10.4 s, so the end must drop to 15
        // s to keep exactly 10 s.
        assertEquals(10.0, save(trimmer, output), 0.01);
    }

    /** Saves, waits for the result screen and gives the cut's length in seconds. */
    private static double save(TrimmerActivity trimmer, File output) throws Exception {
        // The click starts the cut off the main thread.
        trimmer.findViewById(R.id.trimSave).performClick();
        assertEquals("Trimming Started", ShadowToast.getTextOfLatestToast());

        Intent result = null;
        // Polls up to 200 × 50 ms = 10 s, idling the main looper each time so that results posted
        // by the worker are run.
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(trimmer).getNextStartedActivity();
        }
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File cut = new File(result.getStringExtra("uriPath"));
        // The cut is written straight into the folder given as storageRoot.
        assertEquals(output, cut.getParentFile());
        try (IsoFile iso = new IsoFile(cut.getPath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // The length is the duration divided by the timescale; for example, 450000 units at a
            // timescale of 90000 is 5.0 s.
            return header.getDuration() / (double) header.getTimescale();
        }
    }

    @Test
    public void startAndEndStayAtMostTenSecondsApart() throws Exception {
        TrimmerActivity trimmer = open(video(), tmp.getRoot());
        SeekBar start = bar(trimmer, R.id.trimStart);
        SeekBar end = bar(trimmer, R.id.trimEnd);
        // The end starts 10 s in.
        assertEquals(10000, end.getProgress());
        start.setProgress(2000);
        end.setProgress(20000);
        // Moving the end to 20 s pulls the start up to 20 − 10 = 10 s.
        assertEquals(10000, start.getProgress());
        assertEquals("0:10 - 0:20", ((TextView) trimmer.findViewById(R.id.trimRange)).getText().toString());
        start.setProgress(0);
        // Moving the start back to 0 pulls the end down to 10 s.
        assertEquals(10000, end.getProgress());
    }

    @Test
    public void aFileThatIsNotAVideoOrACutThatFailsIsReported() throws Exception {
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not a video at all".getBytes());
        TrimmerActivity trimmer = open(text, tmp.getRoot());
        // Idling runs the posted work that reports the unreadable input.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This file cannot be read as a video", ShadowToast.getTextOfLatestToast());

        // The output folder is a plain file, so the cut cannot be written.
        trimmer = open(video(), text);
        trimmer.findViewById(R.id.trimSave).performClick();
        // Polls up to 10 s for the failure toast, idling the looper so that the worker's report is
        // shown.
        for (int i = 0; i < 200 && !"The video could not be cut".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The video could not be cut", ShadowToast.getTextOfLatestToast());
        // On failure the trimmer stays open.
        assertFalse(trimmer.isFinishing());
    }

    @Test
    public void cancelClosesTheTrimmer() throws Exception {
        TrimmerActivity trimmer = open(video(), tmp.getRoot());
        trimmer.findViewById(R.id.trimCancel).performClick();
        assertTrue(trimmer.isFinishing());
    }
}
