/*
 * Tests the result screen for a saved video. It checks that the video starts playing at launch,
 * then checks the share and open-in-player intents. It ends with the delete dialog, where only the
 * positive button removes the file and closes the screen.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsSharesOpensAndDeletesTheVideoOnlyOnYes() throws Exception {
        File video = tmp.newFile("cut.mp4");
        // The uriPath extra is a plain file path, not a URI.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("uriPath", video.getPath())).setup().get();
        ShadowVideoView player = shadowOf((VideoView) result.findViewById(R.id.videoView));
        assertEquals(video.getPath(), player.getVideoURIString());
        // Playback has already started once setup is done.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("File Name :cut.mp4",
                ((TextView) result.findViewById(R.id.finalVideoName)).getText().toString());

        result.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and its inner intent carries the file URI as the stream.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        result.findViewById(R.id.defaultPlay).performClick();
        Intent view = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(video), view.getData());
        // The external player gets the file URI with an explicit MP4 type.
        assertEquals("video/mp4", view.getType());

        result.findViewById(R.id.btnDelete).performClick();
        // The negative button is tried first. Idling runs the dialog's click handling, after which
        // the file must still exist and the screen must stay open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertFalse(result.isFinishing());
        result.findViewById(R.id.btnDelete).performClick();
        // The positive button deletes the file, shows the toast and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertEquals("Video has been deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }
}
