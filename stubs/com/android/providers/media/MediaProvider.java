/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric lacks.
 * Registered by the start example and the tests with
 * Robolectric.setupContentProvider(MediaProvider.class, "media"), never in the manifest.
 * Only what the app uses: audio and video rows, kept in an in-memory SQLite database, with the
 * MediaStore columns the app reads and writes. The volume named in the uri ("external",
 * "external_primary", "internal") is not told apart: on the host getContentUriForPath gives the
 * internal uri for every path, as no storage volume is known there, while on a device the app's
 * files on external storage belong to the external volume that the app then lists.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first path segment is the volume.
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                        + " artist TEXT, album TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                        + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, date_added INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
            case AUDIO_ID:
                return "audio";
            case VIDEO:
            case VIDEO_ID:
                return "video";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isItem(Uri uri) {
        int match = MATCHER.match(uri);
        return match == AUDIO_ID || match == VIDEO_ID;
    }

    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isItem(uri)) {
            return selectionArgs;
        }
        String[] id = {uri.getLastPathSegment()};
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // As the real media store does, a new row is stamped with the time it was added, in seconds.
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(table(uri), null, row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri),
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
