/*
 * Stand-in for Android's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks. Registered by the start example and the tests with
 * Robolectric.setupContentProvider(ContactsProvider2.class, "com.android.contacts"), never in the
 * manifest. Only what the app uses: contacts (content://com.android.contacts/contacts and
 * .../contacts/<id>), each with its display name and one phone number, and the phone lookup
 * (ContactsContract.PhoneLookup.CONTENT_FILTER_URI + number), kept in an in-memory SQLite
 * database. A contact is added by inserting display_name and number on the contacts uri.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider2 extends ContentProvider {
    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int PHONE_LOOKUP = 3;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACTS_ID);
        MATCHER.addURI("com.android.contacts", "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " display_name TEXT, number TEXT, custom_ringtone TEXT,"
                        + " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
                        + " last_time_contacted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    // The contact uri's own _id, or, for a phone lookup, the _ids of the contacts whose number
    // matches the looked-up one, compared as phone numbers; null for the whole table.
    private List<String> ids(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return null;
            case CONTACTS_ID:
                List<String> id = new ArrayList<>();
                id.add(uri.getLastPathSegment());
                return id;
            case PHONE_LOOKUP:
                String number = uri.getLastPathSegment();
                List<String> ids = new ArrayList<>();
                Cursor c = helper.getReadableDatabase().query("contacts",
                        new String[]{"_id", "number"}, null, null, null, null, null);
                while (c.moveToNext()) {
                    if (c.getString(1) != null && PhoneNumberUtils.compare(number, c.getString(1))) {
                        ids.add(c.getString(0));
                    }
                }
                c.close();
                return ids;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(List<String> ids, String selection) {
        if (ids == null) {
            return selection;
        }
        StringBuilder in = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ", ?");
        }
        return DatabaseUtils.concatenateWhere(in.append(")").toString(), selection);
    }

    private static String[] whereArgs(List<String> ids, String[] selectionArgs) {
        if (ids == null || selectionArgs == null) {
            return ids == null ? selectionArgs : ids.toArray(new String[0]);
        }
        return DatabaseUtils.appendSelectionArgs(ids.toArray(new String[0]), selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> ids = ids(uri);
        Cursor cursor = helper.getReadableDatabase().query("contacts", projection,
                where(ids, selection), whereArgs(ids, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert("contacts", null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> ids = ids(uri);
        int count = helper.getWritableDatabase().update("contacts", values,
                where(ids, selection), whereArgs(ids, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The app deletes no contact.
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
