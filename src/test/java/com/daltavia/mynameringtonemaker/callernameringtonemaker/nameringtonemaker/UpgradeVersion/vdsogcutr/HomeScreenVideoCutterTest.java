/*
 * Tests the video cutter home screen. One test taps each tile and checks the intent it starts. The
 * other follows the gallery and camera paths: the permission request, the picker chooser, and the
 * hand-off to the trimmer with a file path resolved from the returned URI. Both tests use one
 * shadow's queue of started intents, so each click must be matched by one read of that queue.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenVideoCutterTest {

    /**
     * Clicks a tile and takes the one intent that click started, so calls line up one to one with
     * tiles.
     */
    private static Intent click(HomeScreenVideoCutter home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensWhatItNames() {
        HomeScreenVideoCutter home = Robolectric.setupActivity(HomeScreenVideoCutter.class);
        // The camera tile starts a video capture.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, click(home, R.id.frmOpenCamera).getAction());
        assertEquals(MyWorkUP.class.getName(), click(home, R.id.frmmywork).getComponent().getClassName());
        assertEquals(Setting.class.getName(), click(home, R.id.frmsetting).getComponent().getClassName());
        // The rate tile opens this app's store page by package name.
        assertEquals("market://details?id=" + home.getPackageName(), click(home, R.id.frmRateUs).getDataString());
        // The share tile starts a chooser; the SEND intent is inside it.
        Intent share = click(home, R.id.frmShareWithFriends).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Developer",
                click(home, R.id.frmmoreapp).getDataString());
    }

    @Test
    public void aPickedOrRecordedVideoOpensTheTrimmerWithItsPath() {
        // The media provider is registered so that the insert below returns a content URI the home
        // screen can resolve to a file path.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        HomeScreenVideoCutter home = Robolectric.setupActivity(HomeScreenVideoCutter.class);
        ShadowActivity shadow = shadowOf(home);

        // Without storage access the picker waits for the permission.
        home.findViewById(R.id.frmOpenGallery).performClick();
        // Without permission, the gallery click starts the system permission request instead of
        // the picker, using request code 101.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // then calls the callback with the same code and a granted result.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadow.getNextStartedActivity();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker asks for any video type.
        assertEquals("video/*", picker.getType());

        ContentValues row = new ContentValues();
        // The DATA column holds the file path, and the trimmer must receive this path rather than
        // the content URI.
        row.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/clip.mp4");
        Uri picked = home.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // receiveResult delivers the result to onActivityResult with the request code the chooser
        // was started with.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent trimmer = shadow.getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", trimmer.getStringExtra("EXTRA_VIDEO_PATH"));

        home.findViewById(R.id.frmOpenCamera).performClick();
        Intent camera = shadow.getNextStartedActivity();
        // The camera result is a file URI, and its path is passed on unchanged.
        shadow.receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/rec.mp4"))));
        assertEquals("/sdcard/DCIM/rec.mp4", shadow.getNextStartedActivity().getStringExtra("EXTRA_VIDEO_PATH"));
    }
}
