/*
 * Creates the SQLite file call_blocker.db at schema version 1 with a single blacklist table, where
 * each row has an autoincrement id and a required phone_number text.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CallBlockerDatabaseHelper extends SQLiteOpenHelper{
    public CallBlockerDatabaseHelper(Context context) {
        super(context, "call_blocker.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table blacklist( id  integer primary key autoincrement, phone_number  text not null);");
}

   /**
    * Because the upgrade is empty, raising the version number leaves the existing table and its
    * rows exactly as they are.
    */
   @Override
   public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }



}
