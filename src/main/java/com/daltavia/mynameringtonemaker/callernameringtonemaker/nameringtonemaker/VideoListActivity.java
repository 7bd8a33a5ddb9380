/*
 * Lists videos from the MediaStore external video table. onCreate requests storage write
 * permission if it is not held, wires the list and swipe-to-refresh, and starts a VideoQueryTask
 * only when permission is already granted. VideoQueryTask builds a CursorLoader on the UI thread,
 * runs the query on a worker thread, and hands the resulting Cursor to the adapter with
 * changeCursor. changeCursor closes the previous cursor, so each refresh replaces the old data
 * without leaving it open. On about half of creations an interstitial ad is loaded and shown as
 * soon as it arrives.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import android.Manifest;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import java.util.Random;

public final class VideoListActivity extends AppCompatActivity {
    private VideoCursorAdapter adapter;
    private com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.permission.PermissionHelper permissionHelper;
    // Activity members
    TextView emptyView;
    private ListView listView;
    private Cursor cursor;
    private SwipeRefreshLayout swipeRefresh;
    private VideoQueryTask queryTask;
    /**
     * Computed once when the class loads; MyWork reads it as the fallback music folder.
     */
    public static final String defaultMusicDir = Environment.
            getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();

    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        setSupportActionBar( ((Toolbar)findViewById(R.id.toolbar)));
        String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        permissionHelper = new com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.permission.PermissionHelper(this, permissions);
        if (!permissionHelper.hasPermission()) {
            // Request code 2; the result reaches permissionHelper through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions
                    (this, permissions, 2);
        }
        emptyView = ((TextView)findViewById(R.id.video_list_empty_tv));
        listView = ((ListView)findViewById(R.id.video_list));
        adapter = new VideoCursorAdapter(this, null);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long idLong) {}
        });
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_to_refresh_videos);
        // The null check lets the screen work with a layout that has no swipe-to-refresh view.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                   refreshVideos();
                }
            });
            swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorHyperLink, R.color.colorAccent);
        }
        // Without storage access the query waits: a grant recreates the screen.
        if (permissionHelper.hasPermission()) {
            queryTask = new VideoQueryTask();
            // doInBackground ignores its parameters, so the values 1 and 0 have no effect.
            queryTask.execute(1, 0);
        }
        // nextInt(2) returns 0 or 1, so the ad is requested on about half of creations.
        if (new Random().nextInt(2) == 1) {
            final InterstitialAd ad = new InterstitialAd(this);
            ad.setAdUnitId(getString(R.string.inter_ad));
            ad.loadAd(new AdRequest.Builder().build());
            ad.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    // The ad is shown the moment it finishes loading.
                    ad.show();
                }
            });
        }
    }

    /**
     * Runs the video query again and stops the refresh spinner.
     */
    private void refreshVideos() {
        queryTask = new VideoQueryTask();
        queryTask.execute(1, 0);
        // The post runs right after the current UI message, so the spinner stops at once rather
        // than when the query finishes.
        new Handler().post(new Runnable() {
            @Override
            public final void run() {

                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onPermissionResult(requestCode, grantResults);
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_chooser, menu);
        return true;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(this, Setting.class);
                startActivity(intent);
                return true;
            }
            case R.id.action_refresh: {
                refreshVideos();
                return true;
            }
        }
        // Menu items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected final void onDestroy() {
        super.onDestroy();
        // changeCursor closes the cursor the last query delivered.
        adapter.changeCursor(null);
    }

    /**
     * A raw AsyncTask, so the parameters and result are Object; the result is always the Cursor
     * from loadInBackground.
     */
    public final class VideoQueryTask extends AsyncTask {
        private CursorLoader loader;
        private VideoListActivity activity;
        /**
         * CursorAdapter needs _id, and bindView reads _data and _display_name with
         * getColumnIndexOrThrow, so none of these can be removed.
         */
        private String[] projection = new String[]{"_id", "_data", "_display_name", "_size"};
        public VideoQueryTask() {
            super();
            activity = VideoListActivity.this;
        }

        protected final void onPostExecute(Object object) {
            Cursor cursor = (Cursor)object;
            super.onPostExecute(cursor);
            activity.cursor = cursor;
            // The empty view is hidden on every result, including one with no rows.
            if (activity.emptyView != null) {
                activity.emptyView.setVisibility(View.GONE);
            }
            // changeCursor closes the cursor from the previous query before taking the new one.
            activity.adapter.changeCursor(cursor);
            activity.adapter.notifyDataSetChanged();
        }

        protected final void onPreExecute() {
            // With no selection every external video is returned, sorted by display name from Z to
            // A.
            loader = new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_display_name DESC");
        }

        public final Object doInBackground(Object[] params) {
            // Runs the content provider query off the UI thread and returns the Cursor to
            // onPostExecute.
            return loader.loadInBackground();
        }
    }
}
