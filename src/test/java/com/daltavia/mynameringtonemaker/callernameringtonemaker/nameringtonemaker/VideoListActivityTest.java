/*
 * Drives the video list screen under Robolectric against a media provider registered for the
 * "media" authority. The first test seeds rows into the external video table and grants storage.
 * It builds the activity and polls the list until the expected number of rows appears, then adds a
 * row and reloads through the refresh menu item. The second test swaps in a provider whose queries
 * always throw, then checks the explanation text and its button to the app details settings. Rows
 * are compared as sets of display names, so their order on screen does not matter.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Test
    public void listsTheDevicesVideosRefreshesAndOpensSettings() throws Exception {
        // The provider is registered before the activity is built, so every query the screen makes
        // reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        addVideos("beach.mp4", "party.mp4");
        // The grant comes before the activity is built, so its first load already runs with
        // storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.video_list);
        // shown waits for two rows because the list may fill after setup has returned.
        assertEquals(Set.of("beach.mp4", "party.mp4"), shown(list, 2));

        addVideos("concert.mp4");
        SwipeRefreshLayout swipe = videos.findViewById(R.id.swipe_to_refresh_videos);
        // Turning the spinner on first means the check below proves that the refresh turned it
        // off, not that it was never on.
        swipe.setRefreshing(true);
        shadowOf(videos).clickMenuItem(R.id.action_refresh);
        assertEquals(Set.of("beach.mp4", "party.mp4", "concert.mp4"), shown(list, 3));
        assertFalse(swipe.isRefreshing());

        shadowOf(videos).clickMenuItem(R.id.action_settings);
        assertEquals(Setting.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each name becomes one row with a display name and a path under /sdcard/Movies, for example
     * "beach.mp4" gives "/sdcard/Movies/beach.mp4".
     */
    private static void addVideos(String... names) {
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put("_display_name", name);
            row.put("_data", "/sdcard/Movies/" + name);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 seconds, and stops once the list holds
     * count rows. If that count never comes, it returns what is there and the caller's assertion
     * fails. Each row view is then built fresh from the adapter to read its display name.
     */
    private static Set<String> shown(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 500 && list.getCount() < count; i++) {
            Thread.sleep(10);
            // Idling runs whatever the loading work posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < list.getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.video_display_name)).getText().toString());
        }
        return shown;
    }

    /**
     * Every query throws SecurityException, so any read of the media store fails.
     */
    public static class Refusing extends MediaProvider {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            throw new SecurityException("storage refused");
        }
    }

    @Test
    public void deniedStorageShowsTheExplanationWithASettingsButton() {
        // As on a device: without storage access the media store refuses, here at once.
        Robolectric.setupContentProvider(Refusing.class, "media");
        // AsyncTask bodies now run at once on the calling thread, so the refused query and its
        // handling finish inside setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // The permission callback is called directly with a denial, as if the user had refused the
        // request.
        videos.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ViewGroup content = videos.findViewById(android.R.id.content);
        // The test depends on this nesting: the explanation is the first child of the content's
        // first child, with its text at index 0 and its button at index 1.
        ViewGroup explanation = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Vidoe to MP3 Converter needs storage permissions to read and write video and audio files",
                ((TextView) explanation.getChildAt(0)).getText().toString());
        Button settings = (Button) explanation.getChildAt(1);
        settings.performClick();
        Intent opened = shadowOf(videos).getNextStartedActivity();
        // The button opens the system app details page for this package, named by a "package:"
        // URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package:" + videos.getPackageName(), opened.getDataString());
    }
}
