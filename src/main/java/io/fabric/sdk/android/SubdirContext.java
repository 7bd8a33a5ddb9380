/*
 * Kit builds one per kit, with getIdentifier() as the prefix and getFabricPath() as the
 * subdirectory. That gives each kit its own database, file and cache directories and its own
 * preference names under the base context.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

// Modifies getFilesDir(), getCacheDir(), and databases to use subdirectories, while using
// prefixed names for SharedPreferences files.

final class SubdirContext extends ContextWrapper {

    private final String prefix;
    private final String subdirectory;

    public SubdirContext(Context base, String prefix, String subdirectory) {
        super(base);
        this.prefix = prefix;
        this.subdirectory = subdirectory;
    }

    @Override
    public final File getDatabasePath(String name) {
        // Uses the parent of the base database path and creates the subdirectory there, so the
        // returned file can be opened at once; the mkdirs result is not checked.
        File parentDir = super.getDatabasePath(name).getParentFile();
        File dir = new File(parentDir, subdirectory);
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is not passed on; only the redirected path and factory reach SQLiteDatabase.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @TargetApi(11)
    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public final File getFilesDir() {
        // Unlike getDatabasePath, the directory getters do not create the subdirectory.
        return new File(super.getFilesDir(), subdirectory);
    }

    @TargetApi(8)
    @Override
    public final File getExternalFilesDir(String type) {
        // If the base returns null, new File(null, subdirectory) gives a relative path, not null.
        return new File(super.getExternalFilesDir(type), subdirectory);
    }

    @Override
    public final File getCacheDir() {
        return new File(super.getCacheDir(), subdirectory);
    }

    @TargetApi(8)
    @Override
    public final File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), subdirectory);
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // Example: prefix "k" with name "settings" opens the preferences file "k:settings".
        return super.getSharedPreferences(prefix + ":" + name, mode);
    }

}
