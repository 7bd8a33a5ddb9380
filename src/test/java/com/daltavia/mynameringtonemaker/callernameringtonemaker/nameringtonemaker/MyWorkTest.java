/*
 * Checks the MyWork list: files placed in sounds1 on external storage appear as list items, and
 * tapping one starts a view intent for that file typed as audio.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    @Test
    public void listsTheSoundsOfSounds1AndOpensTheTappedOneInAPlayer() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "sounds1");
        dir.mkdirs();
        // The .txt file is there to show the list leaves it out; only the two sound files are
        // expected.
        for (String name : new String[]{"cut.mp3", "voice.3gp", "notes.txt"}) {
            new File(dir, name).createNewFile();
        }
        MyWork work = Robolectric.setupActivity(MyWork.class);
        ListView list = work.findViewById(R.id.videolistview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Compared as sets because the list's order is not fixed; the next line then picks
        // cut.mp3's position from whichever order came out.
        assertEquals(new HashSet<Object>(Arrays.asList("cut.mp3", "voice.3gp")),
                new HashSet<Object>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
        int position = adapter.getItem(0).equals("cut.mp3") ? 0 : 1;
        shadowOf(list).performItemClick(position);
        // getNextStartedActivity returns the intent the click sent, without launching it.
        Intent player = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.fromFile(new File(dir, "cut.mp3")), player.getData());
        assertEquals("audio/*", player.getType());
    }
}
