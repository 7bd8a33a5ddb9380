package android.support.a;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Reads the _id of the cursor's current row as text, to be appended to a content Uri.
 */
public class a_2 {
    public static String a(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
    }
}
