/*
 * Checks that the output list shows only the .mp4 files in the storage folder, shows that folder
 * in its info label, and opens a tapped entry in the result screen with its full path.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWorkUPTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheVideosOfTheOutputFolderAndOpensTheTappedOne() throws Exception {
        tmp.newFile("cut.mp4");
        // A non-video file in the same folder must be left out of the list.
        tmp.newFile("notes.txt");
        // storageRoot is static and shared, so it is set before the activity is built. The
        // trailing slash matters because the expected path below is storageRoot plus the file
        // name.
        AdManager.storageRoot = tmp.getRoot().getPath() + "/";
        MyWorkUP work = Robolectric.setupActivity(MyWorkUP.class);
        ListView list = (ListView) work.findViewById(R.id.videolistview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("cut.mp4", list.getAdapter().getItem(0));
        assertEquals("(Video Saved at: " + AdManager.storageRoot + ")",
                ((TextView) work.findViewById(R.id.info)).getText().toString());
        // Row 0 is cut.mp4, the only entry.
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(work).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AdManager.storageRoot + "cut.mp4", result.getStringExtra("uriPath"));
    }
}
