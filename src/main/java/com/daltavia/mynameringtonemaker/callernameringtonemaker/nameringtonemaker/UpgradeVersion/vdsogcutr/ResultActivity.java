/*
 * Plays a saved video in a frame half the screen tall and shows its file name and the saved
 * location, with buttons to share, delete, close or open it in another player. The file path
 * arrives as the "uriPath" extra, such as the one TrimmerActivity sends. It is kept in videoPath,
 * which each button handler turns back into a File or a file URI. All four buttons share the
 * single onClick, which tells them apart by comparing the clicked view with the stored button
 * fields. After setup an ad may be shown, and on about half of visits, while the app is not yet
 * rated, a rating dialog.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.File;
import java.util.Random;

public class ResultActivity extends Activity implements OnClickListener {
    private VideoView videoView;
    private Button shareButton;
    private Button deleteButton;
    private Button closeButton;
    private Button defaultPlayButton;
    private TextView filePathView;
    private TextView fileNameView;
    private FrameLayout videoFrame;
    private String videoPath = "";
    /**
     * Used only for sharing; the default-player intent sets video/mp4 instead.
     */
    private String mimeType = "video/*";
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.resultactivity);
        videoView = (VideoView) findViewById(R.id.videoView);
        this.filePathView = (TextView) findViewById(R.id.filepath);
        this.fileNameView = (TextView) findViewById(R.id.finalVideoName);
        this.videoFrame = (FrameLayout) findViewById(R.id.videoFrame);
        this.shareButton = (Button)findViewById(R.id.btnShare);
        this.shareButton.setOnClickListener(this);
        this.deleteButton = (Button)findViewById(R.id.btnDelete);
        this.deleteButton.setOnClickListener(this);
        this.closeButton = (Button)findViewById(R.id.btnClose);
        this.closeButton.setOnClickListener(this);
        this.defaultPlayButton = (Button)findViewById(R.id.defaultPlay);
        this.defaultPlayButton.setOnClickListener(this);
        DisplayMetrics m = getResources().getDisplayMetrics();
        this.screenWidth = m.widthPixels;
        this.screenHeight = m.heightPixels;
        LinearLayout.LayoutParams videoFrameLayout = (LinearLayout.LayoutParams)this.videoFrame.getLayoutParams();
        // Only the height is changed, to half the screen height, and the change is made on the
        // view's existing params object.
        videoFrameLayout.height = this.screenHeight / 2;
        Uri vidPath;
        boolean hasExtra;
        // getExtras() returns null when the intent carries no extras; the resulting exception is
        // caught and treated as no path.
        try {
            hasExtra = getIntent().getExtras().containsKey("uriPath");
        } catch (Exception e) {
            hasExtra = false;
            e.printStackTrace();
        }
        if (hasExtra) {
            this.videoPath = getIntent().getExtras().getString("uriPath");
            vidPath = Uri.parse(this.videoPath);
            this.videoView.setVideoURI(vidPath);
            this.videoView.requestFocus();
            this.videoView.start();
        }
        vidPath = Uri.parse(this.videoPath);

        this.videoView.setVideoURI(vidPath);
        this.videoView.requestFocus();
        this.videoView.start();
        // The name shown is the last segment of the URI's path, while the location text comes from
        // Preferencemanager, not from videoPath.
        File file = new File(vidPath.getPath());
        this.filePathView.setText("File Saved at :"+ Preferencemanager.getLocation());
        this.fileNameView.setText("File Name :"+file.getName());
        AdManager.maybeShowAd(this);
        // nextInt(2) returns 0 or 1, so the rating dialog is offered on roughly half of the
        // visits, and only while not yet rated.
        if ((new Random().nextInt(2) == 1) && !Preferencemanager.isRated() ){
            AdManager.showRatingDialog(this);
        }

    }

    @Override
    public void onClick(View v) {
        if(v == this.deleteButton){
            // Copied into a final local so the dialog's listener can use it.
            final String path = this.videoPath;
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setCancelable(true);
            adb.setMessage("Do you want to delete?");

            adb.setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    File f = new File(path);
                    // A missing file shows no toast but still closes the screen. After a
                    // successful delete, a media-scanner broadcast for the file URI lets the media
                    // store drop its entry.
                    if (f.exists()) {
                        if (f.delete()) {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(Uri.fromFile(f));
                            sendBroadcast(intent);
                            Toast.makeText(getApplicationContext(), "Video has been deleted successfully", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Problem occure in deleting Video", Toast.LENGTH_LONG).show();
                        }
                    }
                    ResultActivity.this.finish();
                }
            });

            adb.setNegativeButton(R.string.alert_no_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling leaves the screen open.
                    dialog.cancel();
                }
            });

            AlertDialog ad = adb.create();
            ad.show();
            // Returning here skips the other button checks.
            return;
        }
        if(v == this.shareButton){
            Uri vidPath = Uri.fromFile(new File(this.videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(this.mimeType);
            shareIntent.putExtra(Intent.EXTRA_STREAM, vidPath);
            startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
        if(v == this.closeButton){
            finish();
            return;
        }
        if(v == this.defaultPlayButton){
            Uri vidPath = Uri.fromFile(new File(this.videoPath));
            Intent intent = new Intent(Intent.ACTION_VIEW, vidPath);
            // setDataAndType replaces the data set by the constructor with the same URI plus a
            // fixed video/mp4 type, so players are matched by that type.
            intent.setDataAndType(vidPath, "video/mp4");
            startActivity(intent);

        }
    }

    public void closeinterad(View view){
    }
}
