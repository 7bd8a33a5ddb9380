/*
 * Lists the .mp3 and .3gp files in the sounds1 folder on external storage and opens a tapped file
 * with an audio viewer chosen by the system. onCreate writes a saved music folder from preferences
 * into AdManager.storageRoot, builds the list, then replaces storageRoot with the sounds1 path and
 * shows that path on screen. The click handler looks up the file name by list position, so the
 * list rows and the allfiles entries must stay in the same order.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.File;
import java.util.ArrayList;

public class MyWork extends Activity {

    static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private SharedPreferences prefs;
    private Context appContext;
    private int pendingIndex = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        appContext = getApplicationContext();

        setContentView(R.layout.activity_video_list);

        prefs = getSharedPreferences(
                "com.globalpixel.videoeditor.mp4tomp3", Context.MODE_PRIVATE);
        // If no folder has been saved, VideoListActivity.defaultMusicDir is used.
        String outputPath = prefs != null
                ? prefs.getString("com.globalpixel.videoeditor.mp4tomp3.DEFAULT_MUSIC_FOLDER", VideoListActivity.defaultMusicDir)
                : VideoListActivity.defaultMusicDir;
        AdManager.storageRoot = outputPath;
        loadFileList();
        final File soundsFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sounds1/");
        // Replaces the value set above, so once onCreate finishes storageRoot holds the sounds1
        // path.
        AdManager.storageRoot = soundsFolder.toString();
        TextView infoView = (TextView) findViewById(R.id.info);
        infoView.setText("(Audio Saved at: " + soundsFolder.toString());
        AdManager.maybeShowAd(this);
    }

    private void loadFileList() {


        String[] files = new String[0];
        // If the folder is absent, isDirectory is false and the list stays empty.
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sounds1/");
        if (f.isDirectory())
            files = f.list();
        // list() returns null when the directory cannot be read
        if (files == null)
            files = new String[0];
        final ArrayList<String> allfiles = new ArrayList<String>();
        // keep only mp3 and 3gp files
        for (int i = 0; i < files.length; i++) {
            // The check is case-sensitive, so "song.MP3" is excluded while "song.mp3" is kept.
            if (getExtension(files[i]).equals("mp3") || getExtension(files[i]).equals("3gp"))
                allfiles.add(files[i]);
        }

        // The array is copied in the same order as allfiles, so a row's position is also its index
        // in allfiles.
        String sfiles[] = new String[allfiles.size()];
        for (int i = 0; i < allfiles.size(); i++)
            sfiles[i] = allfiles.get(i);
        ArrayAdapter<String> fileAdapter = new ArrayAdapter<String>(this, R.layout.video_listview, sfiles);
        ListView videolistview = (ListView) findViewById(R.id.videolistview);
        videolistview.setAdapter(fileAdapter);
        videolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allfiles directly; this relies on the adapter array and
                // allfiles sharing one order.
                String mp3Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sounds1/"
                        + allfiles.get(position);

                File mp3 = new File(mp3Path);


                final Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(mp3), "audio/*");
                startActivityForResult(intent, 10);
            }
        });
    }


    /**
     * Returns the text after the last dot, so "a.b.mp3" gives "mp3". A name with no dot gives
     * lastIndexOf of -1, so the whole name comes back, as in "readme" giving "readme".
     */
    private static String getExtension(String f) {
        return (f.substring(f.lastIndexOf(".") + 1, f.length()));

    }

}
