/*
 * Lists the audio files in the external media store whose path contains "NameRingtone", newest
 * first, and loads one native ad into a placeholder above the list. Tapping a row, or choosing
 * Play, opens ResultActivity with the file path. A long press or the row's options button opens a
 * context menu with delete, share and rename, plus set-as-default and assign-to-contact for
 * ringtone rows. Every menu action reads the adapter's single shared cursor, so
 * onContextItemSelected moves that cursor to the menu's row before any helper reads it. Rename
 * moves the file into the NameRingtone folder and replaces its media rows; delete removes the file
 * and its row, then requeries the list.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter.ContactActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.ResultActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.File;
import java.util.List;

/**
 * Activity that owns the query cursor, the list adapter and every dialog and listener the list
 * uses; the inner listener classes reach its fields through the enclosing instance.
 */
public class MyRingtoneList extends AppCompatActivity {

    /**
     * Filled by loadShareUri just before the share intent is built; it is reset to null on each
     * lookup and stays null when no media row has the exact path.
     */
    private Uri shareUri;
    private ListView listView;
    private int listLimit = 200;

    /**
     * Its cursor is the one object whose position every context-menu action, currentTrackUri and
     * DeleteConfirmListener read, so moving it changes which row they act on.
     */
    SimpleCursorAdapter cursorAdapter;
    /**
     * The same cursor the adapter wraps; it is requeried after a delete so the list drops the
     * removed row.
     */
    private Cursor cursor;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_ringtonelist);

        listView = (ListView) findViewById(R.id.listview);

        Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {Audio.Media._ID, Audio.Media.DATA, Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.DATE_ADDED, Audio.Media.IS_RINGTONE, Audio.Media.IS_ALARM, Audio.Media.IS_NOTIFICATION, Audio.Media.IS_MUSIC};
        // LIKE with % on both sides matches any path that contains the text anywhere, for example
        // /storage/emulated/0/NameRingtone/john.mp3, not just files directly inside that folder.
        String whereClause = Audio.Media.DATA + " like ? ";
        String whereArgs[] = {"%NameRingtone%"};

        // Newest entries first, by the time the media store added them.
        String sortOrder = Audio.Media.DATE_ADDED + " DESC";

        cursor = getContentResolver().query(
                uri, projection, whereClause, whereArgs, sortOrder);
        int cnt_ = cursor.getCount();

        // Hands the cursor's lifecycle to the activity: the framework deactivates it when the
        // activity stops and requeries it on restart.
        this.startManagingCursor(cursor);

        // Binding runs in array order and the title view receives ARTIST, then ALBUM, then TITLE,
        // so TITLE is the text left showing; the two _ID entries only give RowViewBinder a column
        // for the icon and options views.
        cursorAdapter = new SimpleCursorAdapter(
                this.getApplicationContext(), R.layout.row_select_audio,
                cursor, new String[]{Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.TITLE, Audio.Media._ID, Audio.Media._ID},
                new int[]{R.id.row_title, R.id.row_title, R.id.row_title, R.id.row_icon, R.id.row_options_button}) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                View v = super.getView(position, view, parent);
                // Runs on every getView, so recycled rows always get the background for their new
                // position: even positions use list_patti_1 and odd positions use list_patti_2.
                if (position % 2 == 0) {
                    v.setBackgroundResource(R.drawable.list_patti_1);
                } else {
                    v.setBackgroundResource(R.drawable.list_patti_2);
                }
                return v;
            }
        };
        listView.setDivider(null);

        listView.setAdapter(cursorAdapter);
        // Lets focusable children such as the options button take their own clicks while the rest
        // of the row still fires item clicks.
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new ItemClickListener());
        // Setting the binder after setAdapter is enough, because rows are bound lazily in getView.
        cursorAdapter.setViewBinder(new RowViewBinder());

        // A long press on a row then calls onCreateContextMenu, with the row's position carried in
        // AdapterContextMenuInfo.
        this.registerForContextMenu(listView);
        AdManager.maybeShowAd(MyRingtoneList.this);
        AdManager.ratingPrompted = true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Screen width and height in pixels are stored here; screenHeight is read back as the
        // reference height when sizing the native ad.
        AdManager.screenWidth = displayMetrics.widthPixels;
        AdManager.screenHeight = displayMetrics.heightPixels;
        // The ad unit id comes from a string resource; the builder collects the loaded-ad callback
        // and the options before build.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_admob_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Show the ad.

                FrameLayout frameLayout_ad = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // The placeholder is made visible only once an ad has actually arrived.
                frameLayout_ad.setVisibility(View.VISIBLE);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_admob_unified, null);

                VideoController vc = unifiedNativeAd.getVideoController();
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

                // Both the media and image heights scale with screen height against a 1280-pixel
                // reference: a 1920-pixel-tall screen gives 1920 * 200 / 1280 = 300 pixels and a
                // 1280 screen gives 200. The multiply runs before the divide, so only the final
                // result is truncated.
                int round = 200;
                int standardheight = AdManager.screenHeight;
                // The params object is changed in place and not set back on the view; the new
                // height takes effect when the ad view is laid out after it is added.
                LinearLayout.LayoutParams mediaView_param = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
                mediaView_param.height = standardheight * round / 1280;

                LinearLayout.LayoutParams imageView_param = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
                imageView_param.height = standardheight * round / 1280;


                // Apps can check the VideoController's hasVideoContent property to determine if the
                // NativeAd has a video asset.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                    float aspectRatio = vc.getAspectRatio();
                } else {
                    // Without video, only the image view is registered and the media view is
                    // hidden; the first image supplied is shown, and if the ad has no images the
                    // view stays empty.
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images.size() > 0) {
                        mainImageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }

                // Set other ad assets.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

                ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

                // Icon and advertiser are hidden when the ad does not provide them.
                if (unifiedNativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            unifiedNativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Registers the populated view with this native ad.
                adView.setNativeAd(unifiedNativeAd);
                // Clearing first makes a later ad replace the current one instead of stacking
                // under it.
                frameLayout_ad.removeAllViews();
                frameLayout_ad.addView(adView);

            }

        });

        // Load failures do nothing here, so the placeholder keeps the visibility the layout gives
        // it.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

        };

        builder.withAdListener(adListener);
        // Video ads start without sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                                   @Override
                                   public void onAdFailedToLoad(int errorCode) {
                                   }

                                   @Override
                                   public void onAdClicked() {
                                       super.onAdClicked();
                                   }
                               }

        ).

                build();

        // A single ad request is made each time the activity is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View vw,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, vw, menuInfo);

        // The title and ringtone flag come from the adapter cursor's current row; the header view
        // shows that title above the menu items.
        Cursor cursor = cursorAdapter.getCursor();
        String title = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.TITLE));

        View titleView = getLayoutInflater().inflate(R.layout.popup_title, null);
        ((TextView) titleView.findViewById(R.id.txt_display_title)).setText(title);
        menu.setHeaderView(titleView);

        // The ids 4 to 9 are the cases matched in onContextItemSelected.
        menu.add(0, 4, 0, "Play");

        menu.add(0, 5, 0, "Delete");
        menu.add(0, 8, 0, "Share");
        menu.add(0, 9, 0, "Rename");
        // Set-as-default and assign-to-contact appear only when IS_RINGTONE is nonzero.
        boolean isRingtone = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.IS_RINGTONE)) != 0;
        if (isRingtone) {
            menu.add(0, 6, 0, "Set as Default Ringtone");
            menu.add(0, 7, 0, "Assign to Contact");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Binding rows moves the shared cursor, so it is put back on the menu's row first.
        cursorAdapter.getCursor().moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // Each handled case returns true to consume the selection; unknown ids fall through to the
        // superclass.
        switch (item.getItemId()) {
            case 4:
                Cursor playCursor = cursorAdapter.getCursor();

                String fileURL = playCursor.getString(playCursor.getColumnIndexOrThrow(Media.DATA));
                Intent langIntent = new Intent(MyRingtoneList.this, ResultActivity.class);
                // The file path travels in "uriPath"; the same intent is built on item tap.
                langIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                langIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                langIntent.putExtra("uriPath", fileURL);
                startActivity(langIntent);
                return true;
            case 5:
                Cursor cursor = cursorAdapter.getCursor();
                cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.ARTIST));
                boolean isRingtone = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.IS_RINGTONE)) != 0;
                // Nothing is deleted yet; DeleteConfirmListener records the cursor position when
                // it is constructed here, which is the row the cursor was just moved to.
                new AlertDialog.Builder(this).setTitle("Delete Ringtone")
                        .setMessage("Are you sure?")
                        .setPositiveButton("Delete", new DeleteConfirmListener())
                        .setNegativeButton("Cancel", new NoOpCancelListener())
                        .setCancelable(true).show();
                return true;
            case 6:
                // The ringtone flag is checked again here, so a row without IS_RINGTONE is left
                // unchanged and the action still reports itself handled.
                AdManager.maybeShowAd(MyRingtoneList.this);
                Cursor cursor2 = cursorAdapter.getCursor();
                boolean isRingtone1 = cursor2.getInt(cursor2.getColumnIndexOrThrow(Audio.Media.IS_RINGTONE)) != 0;
                if (isRingtone1) {
                    // From API 23 on, writing system settings needs the user's grant; without it
                    // the system settings screen for this package is opened and nothing is set, so
                    // the user must choose the action again after granting.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.System.canWrite(getApplicationContext())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            Toast.makeText(MyRingtoneList.this, "Allow this App to modify settings to set default Alarm", Toast.LENGTH_LONG).show();
                            startActivity(intent);
                        } else {
                            // currentTrackUri turns the row's _ID into a media content URI, which
                            // becomes the phone's default ringtone.
                            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE, currentTrackUri());
                            Toast.makeText(getApplicationContext(), "Changed default ringtone", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),RingtoneManager.TYPE_RINGTONE, currentTrackUri());
                        Toast.makeText(getApplicationContext(), "Changed default ringtone", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            case 7:
                // ContactActivity receives the URI of the row the cursor was moved to above.
                assignToContact();
                return true;

            case 8:
                Cursor cursor_share = cursorAdapter.getCursor();
                String filePath_share = cursor_share.getString(cursor_share.getColumnIndexOrThrow(Media.DATA));

                try {
                    // Fills shareUri from the file path; if no row matches, the stream extra is
                    // null. Any exception while looking up the row or starting the chooser is only
                    // printed.
                    loadShareUri(filePath_share);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(Intent.createChooser(share,
                            "Share File"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 9:
                Cursor cursor_rename = cursorAdapter.getCursor();
                String filePath_rename = cursor_rename.getString(cursor_rename.getColumnIndexOrThrow(Media.DATA));
                String fileName_rename = cursor_rename.getString(cursor_rename.getColumnIndexOrThrow(Media.TITLE));

                // The dialog gets the current title to edit and the full path of the file to
                // rename.
                new RenameDialog(this,fileName_rename,filePath_rename).show();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Dialog that edits a file's name and, on save, moves the file and rewrites its media store
     * rows; every outcome of Save ends by dismissing it.
     */
    public final class RenameDialog extends Dialog
    {
        EditText nameEditor;
        String filePath;

        public RenameDialog(Context context,String fileName_rename,String filePath_rename)
        {
            super(context);
            // The original path is kept for the extension, for the rename itself and for removing
            // the old media row.
            filePath=filePath_rename;

            // The window feature must be requested before setContentView, otherwise the framework
            // rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            ((TextView) findViewById(R.id.txt_display_title)).setText("Rename :");

            this.nameEditor = ((EditText)findViewById(R.id.filename));
            this.nameEditor.setText(fileName_rename);

            nameEditor.setOnFocusChangeListener(new FocusSelectListener());
            ((Button)findViewById(R.id.save)).setOnClickListener(new RenameSaveListener());
            ((Button)findViewById(R.id.cancel)).setOnClickListener(new DismissOnClickListener());
        }

        /**
         * Returns the enclosing activity, which serves as the context for the alert dialogs and
         * for the resolver and broadcast calls.
         */
        final MyRingtoneList outerList()
        {
            return MyRingtoneList.this;
        }

        /**
         * Only the View.OnClickListener variant is wired to the Save button; the DialogInterface
         * variant just dismisses.
         */
        public final class RenameSaveListener
                implements OnClickListener, View.OnClickListener
        {
            public RenameSaveListener()
            {
                // Constructed together with the dialog, so the ad check runs when the rename
                // dialog opens, not when Save is pressed.
                AdManager.maybeShowAd(MyRingtoneList.this);
            }

            public final void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                paramDialogInterface.dismiss();
            }

            public final void onClick(View paramView)
            {
                // A name that is empty or only whitespace shows an alert; the rename dialog is
                // still dismissed at the end.
                if (nameEditor.getText().toString().trim().isEmpty()) {
                    new AlertDialog.Builder(RenameDialog.this.outerList()).setMessage("Enter File name !")
                            .setPositiveButton("OK", new EmptyNameOkListener())
                            .setCancelable(false).show();
                } else {

                    File ringtoneDir = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
                    // The extension is the text after the last dot in the whole path:
                    // "/sdcard/NameRingtone/john.mp3" splits into "/sdcard/NameRingtone/john" and
                    // "mp3", so the new name "mary" becomes ".../NameRingtone/mary.mp3".
                    String[] filePathSplit=filePath.split("\\.");
                    int splitLen=filePathSplit.length;
                    String extension=filePathSplit[splitLen-1];
                    // The typed text is used untrimmed, so leading or trailing spaces stay in the
                    // new file name.
                    String filePath_new = ringtoneDir + "/" + nameEditor.getText().toString()+"."+extension;
                    File file = new File(filePath);
                    File newfile = new File(filePath_new);
                    // An existing target is never overwritten; the alert is shown and nothing is
                    // renamed.
                    if (newfile.exists()) {
                        new AlertDialog.Builder(RenameDialog.this.outerList()).setMessage(" File name Already Exists !")
                                .setPositiveButton("OK", new ExistsOkListener())
                                .setCancelable(false).show();
                    } else if (!file.renameTo(newfile)) {
                        // The target is always built inside NameRingtone on external storage,
                        // whatever folder the original file was in; a failed rename changes no
                        // media row.
                        new AlertDialog.Builder(RenameDialog.this.outerList()).setMessage("Unable to rename file")
                                .setPositiveButton("OK", new ExistsOkListener())
                                .setCancelable(false).show();
                    } else {
                        // The new title is the new file name without directory or extension, so
                        // ".../NameRingtone/mary.mp3" gives "mary".
                        String newTitle = filePath_new.substring(filePath_new.lastIndexOf("/") + 1);
                        newTitle = newTitle.substring(0, newTitle.lastIndexOf("."));
                        ContentValues values = new ContentValues();
                        // The new row always gets the app name as artist, an audio/mp3 type and
                        // only the ringtone flag set, whatever the original row held, so
                        // set-as-default and assign-to-contact appear for it afterwards.
                        values.put(MediaStore.Audio.Media.DATA, filePath_new); //file path

                        values.put(MediaStore.Audio.Media.TITLE, newTitle); //file name
                        values.put(MediaStore.Audio.Media.SIZE, newfile.length());
                        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3"); //file type
                        values.put(MediaStore.Audio.Media.ARTIST, MyRingtoneList.this.getResources().getString(R.string.app_name));
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        // The media store chooses the internal or external audio table for the
                        // path.
                        Uri uris = MediaStore.Audio.Media.getContentUriForPath(filePath_new);

                        // Any existing row for the new path is removed first, so the insert does
                        // not leave two rows for one file.
                        MyRingtoneList.this.getContentResolver().delete(uris, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath_new});
                        MyRingtoneList.this.getApplicationContext().getContentResolver().insert(uris, values);

                        // Asks the media scanner to read the new file, so metadata not written
                        // above can be filled in.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(filePath_new)));
                        outerList().sendBroadcast(intent);
                        // Drops the row for the old path, so the old name no longer appears in
                        // queries.
                        outerList().getContentResolver().delete(
                                MediaStore.Audio.Media
                                        .getContentUriForPath(filePath),
                                MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                    }
                }
                RenameDialog.this.dismiss();
            }

            /**
             * The empty-name alert only closes itself; the user reopens Rename from the menu.
             */
            final class EmptyNameOkListener
                    implements OnClickListener
            {
                public final void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    paramDialogInterface.dismiss();
                }
            }

            /**
             * Used for both the name-exists and rename-failed alerts; it only closes the alert.
             */
            final class ExistsOkListener
                    implements OnClickListener
            {
                public final void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                    paramDialogInterface.dismiss();
                }
            }
        }

        final class FocusSelectListener
                implements View.OnFocusChangeListener
        {
            /**
             * selectAll runs on every focus change, gaining or losing, so the whole name is
             * highlighted for quick replacement.
             */
            public final void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus) {
                    ((EditText)view).setSelectAllOnFocus(true);
                }
                ((EditText)view).selectAll();
            }
        }

        /**
         * Cancel closes the rename dialog without touching the file or the media store.
         */
        final class DismissOnClickListener
                implements OnClickListener, View.OnClickListener
        {
            public final void onClick(View paramView)
            {
                RenameDialog.this.dismiss();
            }

            public final void onClick(DialogInterface paramDialogInterface, int paramInt)
            {
                RenameDialog.this.dismiss();
            }
        }
    }

    /**
     * Always returns true; if building the URI or starting ContactActivity throws, the exception
     * is dropped and nothing is shown.
     */
    private boolean assignToContact() {

        try {
            Intent call_contact = new Intent(getApplicationContext(), ContactActivity.class);
            // The contact screen gets the track's content URI as the intent data.
            call_contact.setData(currentTrackUri());
            startActivity(call_contact);     //Call Contact class
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Runs the delete only after the user confirms; the row is fixed when the listener is built.
     */
    final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        // The row chosen in the menu; the shared cursor may have moved before the user confirms.
        private final int position = cursorAdapter.getCursor().getPosition();

        DeleteConfirmListener() {
            // The ad check runs when the confirmation dialog is built, before the user answers.
            AdManager.maybeShowAd(MyRingtoneList.this);
        }

        public void onClick(DialogInterface dialog, int id) {
            Cursor cursor = cursorAdapter.getCursor();
            // Moving back is needed because binding rows between the menu and the confirmation
            // moves the shared cursor.
            cursor.moveToPosition(position);
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(Audio.Media.DATA));
            File file = new File(fileName);
            // A failed file delete shows an error whose OK closes the activity; either way, the
            // media row is deleted next.
            if (!file.delete())
                new AlertDialog.Builder(MyRingtoneList.this)
                        .setTitle("Error")
                        .setMessage("Unable to delete file")
                        .setPositiveButton("OK", new FinishOnClickListener())
                        .setCancelable(false).show();
            // The row's _ID is read at the position restored above, so it matches the file just
            // deleted.
            getContentResolver().delete(currentTrackUri(), null, null);
            // requery reloads the rows, and notifyDataSetChanged then redraws the list without the
            // deleted entry.
            MyRingtoneList.this.cursor.requery();
            cursorAdapter.notifyDataSetChanged();
        }
    }

    private Uri currentTrackUri() {
        // Reads whatever row the adapter's shared cursor currently points at; every context-menu
        // action relies on that position, which the menu and ItemClickListener set explicitly.
        Cursor cursor = cursorAdapter.getCursor();
        long audioId = cursor.getLong(cursor.getColumnIndex(Audio.Media._ID));
        return ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, audioId);
    }

    /**
     * Cancel needs no work, since an alert dialog closes itself when one of its buttons is
     * pressed.
     */
    final class NoOpCancelListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    /**
     * Used only by the delete-error alert, so pressing OK there leaves the list screen.
     */
    final class FinishOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            MyRingtoneList.this.finish();
        }
    }

    /**
     * Handles the two _ID-mapped views and returns false for the title so the adapter sets its
     * text as usual.
     */
    final class RowViewBinder implements SimpleCursorAdapter.ViewBinder {
        public boolean setViewValue(View view, Cursor cursor, int column_index) {
            // Returning true keeps the adapter from writing the _ID into the options button; its
            // listener is replaced on every bind.
            if (view.getId() == R.id.row_options_button) {
                ((ImageView) view).setOnClickListener(new OptionsButtonListener());
                return true;
            }
            if (view.getId() != R.id.row_icon) return false;
            ImageView imageView = (ImageView) view;

            // Ringtone and music rows both get ringtone_icon; other rows keep whatever image the
            // recycled view or the layout already has.
            if (cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.IS_RINGTONE)) != 0) {
                imageView.setImageResource(R.drawable.ringtone_icon);
            } else if (cursor.getInt(cursor.getColumnIndexOrThrow(Audio.Media.IS_MUSIC)) != 0) {
                imageView.setImageResource(R.drawable.ringtone_icon);
            }
            return true;
        }

        final class OptionsButtonListener implements View.OnClickListener {
            public void onClick(View view) {
                // Opening the menu on the button lets the ListView resolve which row holds it, so
                // the menu info carries that row's position.
                MyRingtoneList.this.openContextMenu(view);
            }
        }
    }

    /**
     * Looks up the media store uri of the file at the given path.
     */
    private void loadShareUri(String path) {

        Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {Audio.Media.DATA, Audio.Media._ID};
        String whereClause = Audio.Media.DATA + " = ?";
        // Only the row whose DATA is exactly this path matches.
        String whereArgs[] = {path};
        // Rows with the same path come back highest _id first.
        String sortOrder = " _id DESC";
        // managedQuery ties this cursor's lifecycle to the activity, as with the list cursor.
        Cursor cursor = managedQuery(uri, projection, whereClause, whereArgs,
                sortOrder);
        int totalCount = cursor.getCount();
        shareUri = null;

        if (totalCount > 0) {

            // Every match overwrites shareUri, so the last row in _id DESC order, the lowest _id,
            // is the one shared; with no match shareUri stays null.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                shareUri = Uri.withAppendedPath(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaRowId.of(cursor));
            }
        }
    }

    /**
     * A tap opens ResultActivity for the tapped row, the same screen the Play menu item opens.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            try {
                // getItem returns the adapter's cursor already moved to the tapped position, which
                // also leaves the shared cursor on that row.
                Cursor cursor = (Cursor) cursorAdapter.getItem(position);
                String fileURL = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                Intent langIntent = new Intent(MyRingtoneList.this, ResultActivity.class);
                langIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                langIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                langIntent.putExtra("uriPath", fileURL);
                startActivity(langIntent);
            } catch (Exception e) {
                // Any failure reading the path or starting the activity is only printed; the tap
                // then does nothing visible.
                e.printStackTrace();
            }

        }
    }
}
