/*
 * Prepares external storage with one folder and one file, opens the Setting screen and picks the
 * folder through its browser dialog. The test checks that the browser lists ".." followed by
 * folders only, leaving out song.mp3, and that clicking a folder moves the dialog title into it.
 * It also checks that confirming stores the path with a trailing slash on screen, in
 * Preferencemanager and in AdManager.storageRoot.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void aFolderPickedInTheBrowserBecomesTheOutputFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Tones").mkdirs();
        new File(root, "song.mp3").createNewFile();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        TextView location = setting.findViewById(R.id.setting_location);
        // Before any choice, the location shown is the storage root with a trailing slash.
        assertEquals(root.getPath() + "/", location.getText().toString());

        setting.findViewById(R.id.setting_change).performClick();
        AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
        // The browser is a list of plain row values, so rows are compared as objects.
        ListView folders = (ListView) shadowOf(browser).getView();
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < folders.getCount(); i++) rows.add(folders.getItemAtPosition(i));
        assertEquals(List.of("..", "Tones"), rows);
        // Position 1 is "Tones", right after the ".." entry.
        shadowOf(folders).performItemClick(1);
        assertEquals(root.getPath() + "/Tones", shadowOf(browser).getTitle().toString());
        browser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String picked = root.getPath() + "/Tones/";
        assertEquals(picked, location.getText().toString());
        assertEquals(picked, Preferencemanager.getLocation());
        // The video screens read the folder from here, without reopening their home screen.
        assertEquals(picked, AdManager.storageRoot);
    }
}
