/*
 * Tests the screen that assigns a ringtone to a contact. setUp registers a contacts provider, adds
 * three contacts and launches the screen with the ringtone's media URI as its intent data. The
 * tests tap a row and read custom_ringtone back through ringtoneOf, type into the search filter
 * and inspect the managed cursors, or swap in a provider that refuses every query.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.providers.contacts.ContactsProvider2;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");
    /**
     * The screen receives this URI and writes it into the tapped contact's custom_ringtone.
     */
    private static final Uri RINGTONE = Uri.parse("content://media/external/audio/media/7");
    private ContentResolver resolver;
    private ContactActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        // The provider is registered under the contacts authority before any insert or query
        // reaches it.
        Robolectric.setupContentProvider(ContactsProvider2.class, "com.android.contacts");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The insert order is not alphabetical, so finding Ann in the first row shows that the
        // list is sorted.
        for (String name : new String[]{"Joanna", "Ann", "Bob"}) {
            ContentValues row = new ContentValues();
            row.put("display_name", name);
            resolver.insert(CONTACTS, row);
        }
        screen = Robolectric.buildActivity(ContactActivity.class, new Intent().setData(RINGTONE)).setup().get();
        list = screen.getListView();
    }

    private String ringtoneOf(String name) {
        // The name is bound through the ? placeholder rather than joined into the selection
        // string.
        Cursor c = resolver.query(CONTACTS, new String[]{"custom_ringtone"}, "display_name=?",
                new String[]{name}, null);
        // Fails if no contact has that name. getString returns null when no ringtone has been set.
        assertTrue(c.moveToFirst());
        return c.getString(0);
    }

    @Test
    public void tappedContactGetsTheRingtone() {
        // Sorted by name: Ann, Bob, Joanna.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(RINGTONE.toString(), ringtoneOf("Ann"));
        // The other contacts must stay untouched.
        assertNull(ringtoneOf("Joanna"));
        assertEquals("Ringtone assigned to Ann", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void filterKeepsMatchingNames() {
        ((EditText) screen.findViewById(R.id.search_filter)).setText("ann");
        // Idling the main looper runs the filter work that the text change posted.
        shadowOf(Looper.getMainLooper()).idle();
        // "ann" matches Ann and Joanna regardless of case, but not Bob.
        assertEquals(2, list.getCount());
        Cursor second = (Cursor) list.getItemAtPosition(1);
        assertEquals("Joanna", second.getString(second.getColumnIndexOrThrow("display_name")));
        // Only the shown cursor stays managed: Android requeries managed cursors on a restart,
        // and a closed one throws there.
        List<Cursor> managed = shadowOf(screen).getManagedCursors();
        // Exactly one cursor stays managed after filtering, and it is still open.
        assertEquals(1, managed.size());
        assertFalse(managed.get(0).isClosed());
    }

    /**
     * A provider whose every query throws SecurityException, as a refused contacts permission
     * would.
     */
    public static class Refusing extends ContactsProvider2 {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            throw new SecurityException("READ_CONTACTS refused");
        }
    }

    @Test
    public void typingWithoutContactsAccessKeepsTheScreen() {
        // Replaces the provider under the same authority for this test only, before the screen is
        // built.
        Robolectric.setupContentProvider(Refusing.class, "com.android.contacts");
        // The query made at launch also throws here, so the screen has to survive both that query
        // and the later filter query.
        ContactActivity refused = Robolectric.buildActivity(ContactActivity.class,
                new Intent().setData(RINGTONE)).setup().get();
        ((EditText) refused.findViewById(R.id.search_filter)).setText("ann");
        // With every query refused, the list stays empty instead of crashing the screen.
        assertEquals(0, refused.getListView().getCount());
    }
}
