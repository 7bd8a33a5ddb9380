/*
 * Asks for the storage permissions unless writing is already allowed, and loads the list only once
 * the write permission is granted. Otherwise it closes. The list is a cursor over the media
 * store's audio, sorted by title, and the cursor's rows match the list's positions. A tap reads
 * that row's file path and opens the editor with it as a file Uri. The cursor stays open for the
 * list's lifetime and is closed in onDestroy.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter;

import android.Manifest;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.File;

/**
 * Lists the device's audio from the media store, title and artist, and opens the tapped file in
 * the editor. The list waits for the storage permission, which the editor's save needs too.
 */
public class RingdroidSelectActivity extends ListActivity {

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.audio_select_title);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Index 1 is WRITE_EXTERNAL_STORAGE, the second permission requested; an empty result, as
        // from a cancelled request, also finishes.
        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            loadList();
        } else {
            finish();
        }
    }

    private void loadList() {
        // DATA is fetched to get each file's path for the click handler, and _ID because
        // CursorAdapter requires an _id column.
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // With flag 0 the adapter registers no content observer, so the list shows the query's
        // results as they were at load time.
        setListAdapter(new SimpleCursorAdapter(this, R.layout.audio_select_row, cursor,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                new int[]{R.id.audio_row_title, R.id.audio_row_artist}, 0));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter is backed directly by this cursor, so the list position is the cursor row.
        cursor.moveToPosition(position);
        String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        startActivity(new Intent(this, RingdroidEditActivity.class).setData(Uri.fromFile(new File(filename))));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            // Closed here because no loader manages this cursor.
            cursor.close();
        }
    }
}
