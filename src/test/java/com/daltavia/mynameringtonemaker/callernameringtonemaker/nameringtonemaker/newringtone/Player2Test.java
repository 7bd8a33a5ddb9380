/*
 * Robolectric tests of Player2, the screen the creation screen opens after a save with the file
 * path in the "audiourl" extra. One test plays, pauses, sets the default ringtone and assigns the
 * file to a contact, checking each result. chooseMenuItem is also used by MyRingtoneListTest to
 * pick items from the latest context menu dialog. rowOf finds the media row uri for a path so
 * settings and intents can be compared with it.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Player2Test {
    /** Picks the context menu item with this title, the way a tap on it does. */
    static void chooseMenuItem(String title) {
        // Expects the latest dialog to be an AlertDialog whose list holds the menu titles.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Every position whose text equals the title is clicked; when none matches, nothing is
            // clicked.
            if (title.equals(items.getItemAtPosition(i).toString())) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Uri rowOf(Player2 player, String path) {
        // Queries the volume for the row whose _data is the path, fails when there is none, and
        // returns the volume uri with that _id appended.
        Uri volume = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor c = player.getContentResolver().query(volume, new String[]{"_id"}, "_data=?",
                new String[]{path}, null);
        assertTrue(c.moveToFirst());
        return ContentUris.withAppendedId(volume, c.getLong(0));
    }

    @Test
    public void playsSetsDefaultAndAssignsToContact() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File file = new File(Environment.getExternalStorageDirectory(), "NameRingtone/sam1_namering.mp3");
        file.getParentFile().mkdirs();
        // The test inserts no media row for this file itself.
        file.createNewFile();
        Intent intent = new Intent().putExtra("audiourl", file.getPath());
        Player2 player = Robolectric.buildActivity(Player2.class, intent).setup().get();
        // The title shown is the file name without ".mp3".
        assertEquals("sam1_namering", ((TextView) player.findViewById(R.id.txt_file)).getText().toString());

        // Each click toggles the button background, to the pause icon and back to play.
        player.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.pause_icon,
                shadowOf(player.findViewById(R.id.btnPlayVideo).getBackground()).getCreatedFromResId());
        player.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.play_button,
                shadowOf(player.findViewById(R.id.btnPlayVideo).getBackground()).getCreatedFromResId());

        player.findViewById(R.id.btnsetas).performClick();
        chooseMenuItem("Set as Default Ringtone");
        assertEquals(rowOf(player, file.getPath()).toString(),
                Settings.System.getString(player.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("Changed default ringtone", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.btnsetas).performClick();
        chooseMenuItem("Assign to Contact");
        Intent contact = shadowOf(player).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // ContactActivity receives the same media row uri that became the default ringtone.
        assertEquals(rowOf(player, file.getPath()), contact.getData());
    }
}
