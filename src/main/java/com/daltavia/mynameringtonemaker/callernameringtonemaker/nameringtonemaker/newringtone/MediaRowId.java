package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Reads the _id of the cursor's current row as text, to be appended to a content Uri.
 */
public class MediaRowId {
    public static String of(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
