/*
 * Tests the voice changer. The first test feeds a fake microphone that gives one buffer of sound
 * and then silence, records through the recording dialog until cancel, checks the size of the PCM
 * file, then starts playback at 16000 Hz and reads the static AudioTrack. The second test shows
 * that, with the rationale flag set and no permission granted, starting a recording brings up a
 * dialog explaining why the microphone is needed.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.voicechgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVoiceTest {
    @Test
    public void recordsUntilCancelAndPlaysChipmunkAt16000Hz() throws Exception {
        // The recording thread calls the source, so the read count is kept in an AtomicInteger
        // that this thread can read.
        final AtomicInteger reads = new AtomicInteger();
        // One buffer of sound, then silence until the recording stops.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The first read fills the whole requested size. Later reads return 0 after 2 ms,
                // so the recorder does not spin.
                if (reads.getAndIncrement() == 0) return size;
                try { Thread.sleep(2); } catch (InterruptedException e) { }
                return 0;
            }
        });
        // The dialog's logo pulses for ever; without drawing, real view animations stay still.
        ShadowView.setUseRealViewAnimations(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivityVoice voice = Robolectric.buildActivity(MainActivityVoice.class).setup().get();
        voice.findViewById(R.id.startrec).performClick();
        // The dialog activity is built from the intent that the start click recorded.
        RecordingDailog recording = Robolectric.buildActivity(RecordingDailog.class,
                shadowOf(voice).getNextStartedActivity()).setup().get();
        // Waits up to 5 s for a second read, which means the sound buffer has been taken.
        for (int i = 0; i < 500 && reads.get() < 2; i++) Thread.sleep(10);
        recording.findViewById(R.id.btncancel).performClick();
        assertTrue(recording.isFinishing());

        File pcm = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        // The expected length is twice the minimum buffer size for these arguments. The file may
        // still be growing when cancel returns, so the loop waits up to 5 s for that length.
        long recorded = 2L * AudioRecord.getMinBufferSize(11025, 2, 2);
        for (int i = 0; i < 500 && pcm.length() < recorded; i++) Thread.sleep(10);
        assertEquals(recorded, pcm.length());

        ((Spinner) voice.findViewById(R.id.frequency)).setSelection(4);
        voice.findViewById(R.id.playback).performClick();
        // audioTrack is a static field, read by reflection after playback starts.
        AudioTrack track = ReflectionHelpers.getStaticField(MainActivityVoice.class, "audioTrack");
        assertEquals(16000, track.getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
    }

    @Test
    public void startAfterADenialExplainsWhyTheMicrophoneIsNeeded() throws Exception {
        // No RECORD_AUDIO grant in this test.
        MainActivityVoice voice = Robolectric.buildActivity(MainActivityVoice.class).setup().get();
        // With the rationale flag set, the start click explains the need for the permission
        // instead of asking at once.
        shadowOf(voice.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        voice.findViewById(R.id.startrec).performClick();
        // Polls up to 5 s, idling the main looper, until a dialog has been shown.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(voice.getString(R.string.permission_read_storage_rationale), message.getText().toString());
    }
}
