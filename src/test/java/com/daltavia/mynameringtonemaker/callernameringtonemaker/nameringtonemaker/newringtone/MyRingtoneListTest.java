/*
 * Robolectric tests of MyRingtoneList, the screen listing saved name ringtones. setUp makes two
 * files in the NameRingtone folder and one elsewhere, inserts an audio media row for each with its
 * date added and IS_RINGTONE set, then opens the screen. Only the two NameRingtone rows are
 * listed, "ann" at position 0 and "old" at position 1. The menu and rename helpers tap the options
 * button of the "old" row and use Player2Test.chooseMenuItem, so every action in these tests acts
 * on "old".
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyRingtoneListTest {
    private File dir;
    /**
     * Content uri of the "old" row, which the delete, default-ringtone and share checks compare
     * against.
     */
    private Uri oldRow;
    private MyRingtoneList screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        dir = new File(Environment.getExternalStorageDirectory(), "NameRingtone");
        dir.mkdirs();
        // The song has the latest date (300) but is never listed, because its path holds no
        // NameRingtone.
        add(new File(dir, "ann.mp3"), 200);
        oldRow = add(new File(dir, "old.mp3"), 100);
        add(new File(otherDir("Music"), "song.mp3"), 300);
        screen = Robolectric.buildActivity(MyRingtoneList.class).setup().get();
        list = screen.findViewById(R.id.listview);
    }

    private static File otherDir(String name) {
        // Robolectric's storage path holds the package name, which LIKE "%NameRingtone%" matches.
        File other = new File(System.getProperty("java.io.tmpdir"), name);
        other.mkdirs();
        return other;
    }

    /**
     * Creates an empty file and inserts its external audio row, titled with the file name minus
     * ".mp3"; returns the new row's uri.
     */
    private Uri add(File file, long dateAdded) throws Exception {
        file.createNewFile();
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getPath());
        row.put(Media.TITLE, file.getName().replace(".mp3", ""));
        row.put(Media.DATE_ADDED, dateAdded);
        row.put(Media.IS_RINGTONE, 1);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The options button of the last row, "old", then the menu item. */
    private void menu(String item) {
        list.getChildAt(1).findViewById(R.id.row_options_button).performClick();
        Player2Test.chooseMenuItem(item);
    }

    private void rename(String name) {
        menu("Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        // Runs the work posted by the save click before the test looks at files and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts media rows whose _data equals the path, on the volume that path belongs to.
     */
    private int rows(String path) {
        Cursor c = screen.getContentResolver().query(Media.getContentUriForPath(path), null,
                "_data=?", new String[]{path}, null);
        return c.getCount();
    }

    @Test
    public void listsNameRingtonesPlaysAndRenames() {
        assertEquals(2, list.getCount());
        // Tapping "old" opens ResultActivity with the file's path in "uriPath".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, "old.mp3").getPath(), play.getStringExtra("uriPath"));

        // Renaming moves the file on disk and leaves exactly one media row at the new path.
        rename("Bob");
        assertFalse(new File(dir, "old.mp3").exists());
        assertTrue(new File(dir, "Bob.mp3").exists());
        assertEquals(1, rows(new File(dir, "Bob.mp3").getPath()));
    }

    @Test
    public void renameRefusesExistingAndBlankNames() {
        // "ann" clashes with ann.mp3 and " " is blank; each gets its own alert and neither file is
        // renamed.
        rename("ann");
        assertEquals(" File name Already Exists !",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        rename(" ");
        assertEquals("Enter File name !",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(new File(dir, "old.mp3").exists());
        assertTrue(new File(dir, "ann.mp3").exists());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        menu("Delete");
        // A song saved meanwhile makes the list bind its rows again before the user confirms.
        add(new File(otherDir("Music"), "new.mp3"), 50);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(dir, "ann.mp3").exists());
        assertFalse(new File(dir, "old.mp3").exists());
        assertEquals(0, screen.getContentResolver().query(oldRow, null, null, null, null).getCount());
        assertEquals(1, list.getCount());
    }

    @Test
    public void setsDefaultRingtoneAndShares() {
        menu("Set as Default Ringtone");
        assertEquals("Changed default ringtone", ShadowToast.getTextOfLatestToast());
        // The default ringtone setting holds the row's content uri as a string.
        assertEquals(oldRow.toString(), Settings.System.getString(screen.getContentResolver(), Settings.System.RINGTONE));

        menu("Share");
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing from this list streams the media content uri, while the creation screen shares a
        // file uri.
        assertEquals(oldRow, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
