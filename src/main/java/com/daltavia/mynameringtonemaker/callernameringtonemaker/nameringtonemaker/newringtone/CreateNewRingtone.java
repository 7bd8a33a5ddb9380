/*
 * Builds a spoken name ringtone. The user enters a name and picks a prefix and a phrase, then can
 * hear the joined text through text-to-speech, write it to an mp3 in a NameRingtone folder on
 * external storage, or write it and share it. The speak, save and share paths each empty the
 * shared speechBuilder and rebuild it as prefix, name and phrase, leaving out any part set to
 * "None". Saving and sharing run in AsyncTasks that synthesize on a background thread and wait for
 * the engine to finish the file. They then register the file with the media store and open Player2
 * or a share chooser. A seek bar drives the music stream volume, and a checkbox shows or hides the
 * custom layout.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The activity is the engine's init listener and also the click listener for the prefix button,
 * which is the only view registered with it directly.
 */
public class CreateNewRingtone extends AppCompatActivity implements
        TextToSpeech.OnInitListener, View.OnClickListener {

    /**
     * Static engine created in onCreate and shut down in onDestroy; the click listeners check it
     * for null before stopping it or speaking through it.
     */
    public static TextToSpeech textToSpeech;
    /**
     * Static prefix label, set to "Hey" in onCreate and read by the speak path and both tasks; the
     * text "None" here drops the prefix from the spoken words.
     */
    static TextView prefixView;

    private ImageButton setButton;
    private ImageButton prefixButton;
    private ImageButton playButton, saveButton, shareButton;
    ImageButton enableButton;
    EditText nameInput;
    TextView phoneText, volumeText;
    /**
     * Last chosen phrase, kept equal to phoneText's text by onCreate and by each PhraseDialog
     * choice.
     */
    String phrase;
    LinearLayout customLayout;
    private SeekBar volumeBar;
    /**
     * 1 while the custom layout is shown and 2 while it is hidden; ToggleClickListener flips it.
     */
    int checkState = 1;
    /**
     * Shared buffer for the text to speak; each path empties it before building, so words from an
     * earlier tap never carry over.
     */
    StringBuilder speechBuilder = new StringBuilder();
    File ringtoneDir;
    Uri ringtoneUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_createringtone);
        // Binding finishes asynchronously: onInit is called later with the status and sets the
        // language there.
        textToSpeech = new TextToSpeech(this, this);
        // Starts with the custom layout visible, matching state 1.
        checkState = 1;
        customLayout = (LinearLayout) findViewById(R.id.lnr_custom);
        saveButton = (ImageButton) findViewById(R.id.btn_save);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        nameInput = (EditText) findViewById(R.id.edit_txt);
        prefixButton = (ImageButton) findViewById(R.id.btn_prefix);
        prefixView = (TextView) findViewById(R.id.txt_refix);
        prefixView.setText("Hey");
        phoneText = (TextView) findViewById(R.id.txt_phone);
        // The default phrase is the same text the RingAnswerListener choice sets, and the phrase
        // field gets it on the next line.
        phoneText.setText("Your Phone is ringing , please answer the phone ");
        phrase = "Your Phone is ringing , please answer the phone ";
        setButton = (ImageButton) findViewById(R.id.btn_set);
        setButton.setOnClickListener(new SetClickListener());
        enableButton = (ImageButton)findViewById(R.id.btn_enable);
        enableButton.setOnClickListener(new ToggleClickListener());
        volumeText = (TextView) findViewById(R.id.textViewVolume);
        volumeBar = (SeekBar) findViewById(R.id.seekBarVolume);

        // Final so the anonymous seek bar listener below can read it.
        final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Maps the music stream level onto 0–100 of the stream's maximum. For example, level 7 of
        // 15 gives 700 / 15.0 = 46.67, shown as 46%.
        int volume = (int) ((currentVolume * 100) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeText.setText("" + volume + "%");
        // Starts the bar at the device's current level, so the first move continues from the real
        // volume.
        volumeBar.setProgress(volume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                volumeText.setText("" + progress + "%");
                // Makes the hardware volume keys act on the music stream, the same stream this bar
                // sets.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // This is the reverse of the mapping in onCreate. For example, progress 50 of a
                // maximum of 15 gives 50 × 15 / 100.0 = 7.5, set as level 7. A round trip can lose
                // a step: 46% comes back as 6, not 7.
                int volume = (int) (progress * maxVolume / 100.0f);
                // Flag 0 sets the level without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar arg0) {
            }
        });
        saveButton.setOnClickListener(new SaveClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
        playButton.setOnClickListener(new SpeakClickListener());
        prefixButton.setOnClickListener(this);
        AdManager.maybeShowAd(this);
        AdManager.ratingPrompted = true;
    }

    /**
     * Opens PhraseDialog to choose the phrase spoken after the name.
     */
    final class SetClickListener implements View.OnClickListener {
        private Dialog dialog;
        private CreateNewRingtone activity;

        /**
         * Built once in onCreate, so this ad attempt happens at activity creation and not on each
         * tap; nextInt(3) returns 0, 1 or 2, so the odds are one in three.
         */
        SetClickListener() {
            activity = CreateNewRingtone.this;
            if (new Random().nextInt(3) == 0) {
                AdManager.maybeShowAd(CreateNewRingtone.this);
            }
        }

        @Override
        public final void onClick(View view) {
            if (textToSpeech != null) {
                // Halts any speech in progress before the dialog opens.
                textToSpeech.stop();
            }
            // An inner class instance needs its outer instance, hence activity.new.
            dialog = activity.new PhraseDialog(activity);
            dialog.show();
            dialog.setCancelable(true);
        }
    }

    /**
     * Runs CreateAndPlayTask, which writes the ringtone file, registers it and opens Player2.
     */
    final class SaveClickListener implements View.OnClickListener {
        private CreateNewRingtone activity = CreateNewRingtone.this;

        @Override
        public final void onClick(View view) {
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            // The name is trimmed only for this check, so a name of only spaces such as "   " is
            // rejected like an empty one; the untrimmed text is what gets spoken and put in the
            // file name.
            if (activity.nameInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity.getApplicationContext(), "Please Enter the name !", Toast.LENGTH_LONG).show();
            } else {
                // Emptied here on the UI thread; the task appends the new text in doInBackground.
                activity.speechBuilder.setLength(0);
                CreateAndPlayTask playTask = activity.new CreateAndPlayTask();
                playTask.execute();
            }
        }
    }

    /**
     * Speaks the assembled text directly without writing a file.
     */
    final class SpeakClickListener implements View.OnClickListener {
        private CreateNewRingtone activity = CreateNewRingtone.this;

        @Override
        public final void onClick(View view) {
            // Each tap has a one-in-three chance of an ad attempt.
            if (new Random().nextInt(3) == 0) {
                AdManager.maybeShowAd(activity);
            }
            activity.speechBuilder.setLength(0);
            if (activity.nameInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity.getApplicationContext(), "Please Enter the name !", Toast.LENGTH_LONG).show();
            } else {
                // "None" is the sentinel the prefix and phrase choices use for "leave this part
                // out". The parts are separated by single spaces.
                if (!prefixView.getText().toString().equalsIgnoreCase("None")) {
                    activity.speechBuilder.append(prefixView.getText().toString()).append(" ");
                }
                // With prefix "Hey", name "Anna" and phrase "Please pick up call" the buffer
                // becomes "Hey Anna Please pick up call"; with prefix "None" it is "Anna Please
                // pick up call".
                activity.speechBuilder.append(activity.nameInput.getText().toString());
                if (!activity.phoneText.getText().toString().equalsIgnoreCase("None")) {
                    activity.speechBuilder.append(" ").append(activity.phoneText.getText().toString());
                }
                if (textToSpeech != null) {
                    // QUEUE_FLUSH drops anything still queued or speaking, so a repeated tap
                    // restarts the speech instead of stacking it; null params carry no utterance
                    // ID, so no completion callback fires for this request.
                    textToSpeech.speak(activity.speechBuilder.toString(), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Runs CreateAndShareTask to write the file and hand it to a share chooser.
     */
    final class ShareClickListener implements View.OnClickListener {
        private CreateNewRingtone activity = CreateNewRingtone.this;

        /**
         * Built once in onCreate, so this ad attempt happens when the activity is created.
         */
        ShareClickListener() {
            AdManager.maybeShowAd(CreateNewRingtone.this);
        }

        @Override
        public final void onClick(View view) {
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            if (activity.nameInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(activity.getApplicationContext(), "Please Enter the name !", Toast.LENGTH_LONG).show();
            } else {
                // Emptied here; buildRingtone appends the new text on the background thread.
                activity.speechBuilder.setLength(0);
                CreateAndShareTask shareTask = activity.new CreateAndShareTask();
                shareTask.execute();
            }
        }
    }

    /**
     * Dialog listing nine phrases in rows lnr_0 to lnr_8; tapping a row writes its text to both
     * phoneText and phrase and closes the dialog.
     */
    public final class PhraseDialog extends Dialog {
        public PhraseDialog(Context context) {
            super(context);
            // Must come before setContentView, because the platform rejects window feature
            // requests after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_text);
            LinearLayout nonelinearLayout = (LinearLayout) findViewById(R.id.lnr_0);
            LinearLayout ringanswerlinearLayout = (LinearLayout) findViewById(R.id.lnr_1);
            LinearLayout answerlinearLayout = (LinearLayout) findViewById(R.id.lnr_2);
            LinearLayout ringinglinearLayout = (LinearLayout) findViewById(R.id.lnr_3);
            LinearLayout pUplinearLayout = (LinearLayout) findViewById(R.id.lnr_4);
            LinearLayout callinglinearLayout = (LinearLayout) findViewById(R.id.lnr_5);
            LinearLayout rcvcalllinearLayout = (LinearLayout) findViewById(R.id.lnr_6);
            LinearLayout checkphonerLayout = (LinearLayout) findViewById(R.id.lnr_7);
            LinearLayout takelooklinearLayout = (LinearLayout) findViewById(R.id.lnr_8);
            // Row lnr_0 selects "None", which the speech builders treat as "no phrase".
            nonelinearLayout.setOnClickListener(new NoneListener());
            // Row lnr_1 restores the default phrase set in onCreate.
            ringanswerlinearLayout.setOnClickListener(new RingAnswerListener());
            answerlinearLayout.setOnClickListener(new AnswerListener());
            ringinglinearLayout.setOnClickListener(new RingingListener());
            pUplinearLayout.setOnClickListener(new PickUpListener());
            callinglinearLayout.setOnClickListener(new CallingListener());
            rcvcalllinearLayout.setOnClickListener(new ReceiveCallListener());
            checkphonerLayout.setOnClickListener(new CheckPhoneListener());
            takelooklinearLayout.setOnClickListener(new TakeLookListener());
        }
        /**
         * Each choice class implements both listener interfaces with identical bodies; only the
         * View form is registered, by the constructor above.
         */
        final class CheckPhoneListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Please check your phone, Call is receiving");
                dialog.getOuter().phrase = "Please check your phone, Call is receiving";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Please check your phone, Call is receiving");
                dialog.getOuter().phrase = "Please check your phone, Call is receiving";
                dialog.dismiss();
            }
        }

        final class TakeLookListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Your phone is ringing please take a look");
                dialog.getOuter().phrase = "Your phone is ringing please take a look";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Your phone is ringing please take a look");
                dialog.getOuter().phrase = "Your phone is ringing please take a look";
                dialog.dismiss();
            }
        }

        final class ReceiveCallListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Please receive your call");
                dialog.getOuter().phrase = "Please receive your call";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Please receive your call");
                dialog.getOuter().phrase = "Please receive your call";
                dialog.dismiss();
            }
        }

        final class CallingListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Someone is calling you, take your phone");
                dialog.getOuter().phrase = "Someone is calling you, take your phone";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Someone is calling you, take your phone");
                dialog.getOuter().phrase = "Someone is calling you, take your phone";
                dialog.dismiss();
            }
        }

        final class PickUpListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Please pick up call");
                dialog.getOuter().phrase = "Please pick up call";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Please pick up call");
                dialog.getOuter().phrase = "Please pick up call";
                dialog.dismiss();
            }
        }

        final class RingingListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("your phone is ringing");
                dialog.getOuter().phrase = "your phone is ringing";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("your phone is ringing");
                dialog.getOuter().phrase = "your phone is ringing";
                dialog.dismiss();
            }
        }

        final class AnswerListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("please answer the phone ");
                dialog.getOuter().phrase = "please answer the phone ";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("please answer the phone ");
                dialog.getOuter().phrase = "please answer the phone ";
                dialog.dismiss();
            }
        }

        final class RingAnswerListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("Your Phone is ringing , please answer the phone ");
                dialog.getOuter().phrase = "Your Phone is ringing , please answer the phone ";
                dialog.dismiss();
            }

            @Override
            public final void onClick(View arg0) {
                dialog.getOuter().phoneText.setText("Your Phone is ringing , please answer the phone ");
                dialog.getOuter().phrase = "Your Phone is ringing , please answer the phone ";
                dialog.dismiss();
            }
        }

        final class NoneListener implements DialogInterface.OnClickListener, View.OnClickListener {
            private PhraseDialog dialog = PhraseDialog.this;

            @Override
            public final void onClick(View arg0) {
                // "None" is also shown as the label, and the speech builders compare it
                // case-insensitively to leave the phrase out.
                dialog.getOuter().phoneText.setText("None");
                dialog.getOuter().phrase = "None";
                dialog.dismiss();
            }

            @Override
            public final void onClick(DialogInterface arg0, int arg1) {
                dialog.getOuter().phoneText.setText("None");
                dialog.getOuter().phrase = "None";
                dialog.dismiss();
            }
        }

        /**
         * Lets the nested choice classes reach the activity's fields through the dialog.
         */
        final CreateNewRingtone getOuter() {
            return CreateNewRingtone.this;
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // A new engine is created only if the static field is null at this point, and that
            // engine calls onInit again.
            if (textToSpeech == null) {
                textToSpeech = new TextToSpeech(this, this);
            }
            int result;
            // Any exception, including one from reading the preferences, is printed and the
            // language is left as it was.
            try {
                result = textToSpeech.setLanguage(new Locale(HomeActivityMyname.preferences.getString("lng", "en_US")));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
            }
        } else {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the prefix button reaches this handler; any other view is ignored.
        if (v == prefixButton) {
            // One in three taps gets an ad attempt before the dialog opens.
            if(0==new Random().nextInt(3)){
                AdManager.maybeShowAd(this);
            }
            FragmentManager fm = getFragmentManager();
            // GreetingDialogFragment is shown on the platform fragment manager under the tag
            // "dialog".
            GreetingDialogFragment greetingFragment = new GreetingDialogFragment();
            greetingFragment.show(fm, "dialog");
        }
    }

    /**
     * Registers a written file as a ringtone in the media store. For example,
     * ".../NameRingtone/anna123_namering.mp3" gives the file name "anna123_namering.mp3" and the
     * title "anna123_namering".
     */
    public final void saveRingtoneToMediaStore(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // The file name must contain a dot: otherwise lastIndexOf gives -1 and substring throws
        // here, outside the try. The tasks always pass a name ending in ".mp3".
        String title = fileName.substring(0, fileName.lastIndexOf("."));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filePath);
        values.put(MediaStore.MediaColumns.TITLE, title);
        // The size is read from disk at this moment, so the file must already be written; both
        // tasks call this only after synthesizeToFileAndWait has returned.
        values.put(MediaStore.MediaColumns.SIZE, new File(filePath).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        // Marked as a ringtone only, so it is listed among ringtones and not among notifications,
        // alarms or music.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
            // Deleting any row with the same DATA path first keeps a second registration of the
            // same path from leaving two entries.
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            // insert returns the new row's content URI, kept for sharing.
            ringtoneUri = getApplicationContext().getContentResolver().insert(uri, values);
        } catch (Exception e) {
            // Registration failures are ignored.
        }
    }

    /**
     * synthesizeToFile only queues the work, so this blocks the calling background thread until
     * the engine reports the utterance done, failed or stopped. It must not run on the UI thread.
     */
    final void synthesizeToFileAndWait(String text, HashMap<String, String> params, String filePath) {
        // A count of one: the completion callback releases the waiting thread.
        final CountDownLatch written = new CountDownLatch(1);
        // Replaces any earlier listener on the shared engine; this callback fires only for
        // requests that carry KEY_PARAM_UTTERANCE_ID, which both tasks put in params.
        textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {
                written.countDown();
            }
        });
        // If queueing the request fails, the method returns at once without waiting, and the file
        // may not exist.
        if (textToSpeech.synthesizeToFile(text, params, filePath) == TextToSpeech.SUCCESS) {
            try {
                // Waits with no timeout until the callback counts down.
                written.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; the method then
                // returns without the file being confirmed.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onDestroy() {
        // stop halts any speech in progress, then shutdown releases the engine bound in onCreate.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * onStart and onStop only defer to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Share flow: onPreExecute shows a progress dialog on the UI thread, doInBackground builds,
     * writes and registers the file, and onPostExecute posts the share chooser.
     */
    final class CreateAndShareTask extends AsyncTask<Void, Void, Void> {
        private Cursor cursor = null;
        ProgressDialog progressDialog = null;

        @Override
        protected final void onPreExecute() {
            progressDialog = new ProgressDialog(CreateNewRingtone.this);
            progressDialog.setMessage("Please Wait , Creating Ringtone ...");
            // Not cancelable, so it stays up during synthesis; onPostExecute treats its showing
            // state as the signal to continue.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final Void doInBackground(Void... params) {
            buildRingtone();
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // The chooser is launched only if the progress dialog is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                // onPostExecute runs on the UI thread, so this Handler posts to that thread, and
                // the launch runs after this callback returns.
                final Handler handler = new Handler();
                // doInBackground has already waited for the engine to finish writing the file.
                handler.post(new ShareLaunchRunnable());
            }
        }

        /**
         * Runs on the background thread: appends prefix, name and phrase to speechBuilder, writes
         * the mp3, then registers it. It returns true in every case, and doInBackground ignores
         * the result.
         */
        private Boolean buildRingtone() {
            if (!prefixView.getText().toString().equalsIgnoreCase("None")) {
                speechBuilder.append(prefixView.getText().toString()).append(" ");
            }
            speechBuilder.append(nameInput.getText().toString());
            if (!phoneText.getText().toString().equalsIgnoreCase("None")) {
                speechBuilder.append(" ").append(phoneText.getText().toString());
            }
            ringtoneDir = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
            // If the folder already exists, mkdirs returns false and changes nothing.
            ringtoneDir.mkdirs();
            HashMap<String, String> myHashRender = new HashMap<String, String>();
            // Lowercased name, current time in milliseconds and a fixed suffix: name "Anna" at 123
            // ms gives ".../NameRingtone/anna123_namering.mp3", so repeated saves of one name get
            // distinct paths.
            final String filePath = ringtoneDir + "/" + nameInput.getText().toString().toLowerCase()+ System.currentTimeMillis() + "_namering.mp3";
            // The spoken text doubles as the utterance ID, which the completion callback needs in
            // order to fire.
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechBuilder.toString());
            // Blocks this background thread until the engine reports the file done.
            synthesizeToFileAndWait(speechBuilder.toString(), myHashRender, filePath);
            saveRingtoneToMediaStore(filePath);
            // On KitKat the file is inserted into the media store directly; otherwise a media scan is requested.
            if (Build.VERSION.SDK_INT == 19) {
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                String title = fileName.substring(0, fileName.lastIndexOf("."));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.SIZE, new File(filePath).length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                ringtoneUri = getApplicationContext().getContentResolver().insert(uri, values);
            } else {
                Uri uri = Uri.fromFile(new File(filePath));
                ringtoneUri = uri;
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            return true;
        }

        final class ShareLaunchRunnable implements Runnable {
            private CreateAndShareTask task = CreateAndShareTask.this;

            @Override
            public final void run() {
                task.progressDialog.dismiss();
                try {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, task.getOuter().ringtoneUri);
                    // createChooser always shows the picker, titled "Share File", instead of a
                    // remembered default app.
                    task.getOuter().startActivity(Intent.createChooser(shareIntent, "Share File"));
                } catch (Exception e) {
                    // Sharing failures are ignored.
                }
            }
        }

        /**
         * Gives the runnable access to the activity's fields and startActivity.
         */
        final CreateNewRingtone getOuter() {
            return CreateNewRingtone.this;
        }
    }

    /**
     * Save flow: the same synthesis as the share task, but registration runs in onPostExecute on
     * the UI thread, and Player2 opens afterwards.
     */
    final class CreateAndPlayTask extends AsyncTask<Void, Void, Boolean> {
        private Cursor cursor = null;
        ProgressDialog progressDialog = null;
        /**
         * Written in doInBackground and read in onPostExecute and by PlayerLaunchRunnable;
         * AsyncTask makes the background write visible to onPostExecute.
         */
        String filePath;

        @Override
        protected final void onPreExecute() {
            progressDialog = new ProgressDialog(CreateNewRingtone.this);
            progressDialog.setMessage("Please Wait , Creating Ringtone ...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // Registration and playback happen only if the progress dialog is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                // The file is complete at this point, because doInBackground has returned.
                saveRingtoneToMediaStore(filePath);
                // On KitKat the file is inserted into the media store directly; otherwise a media scan is requested.
                if (Build.VERSION.SDK_INT == 19) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String title = fileName.substring(0, fileName.lastIndexOf("."));
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, filePath);
                    values.put(MediaStore.MediaColumns.TITLE, title);
                    values.put(MediaStore.MediaColumns.SIZE, new File(filePath).length());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                    ringtoneUri = getApplicationContext().getContentResolver().insert(uri, values);
                } else {
                    Uri uri = Uri.fromFile(new File(filePath));
                    ringtoneUri = uri;
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
                final Handler handler = new Handler();
                // doInBackground has already waited for the engine to finish writing the file.
                handler.post(new PlayerLaunchRunnable());
            }
        }

        @Override
        protected final Boolean doInBackground(Void... params) {
            if (!prefixView.getText().toString().equalsIgnoreCase("None")) {
                speechBuilder.append(prefixView.getText().toString()).append(" ");
            }
            speechBuilder.append(nameInput.getText().toString());
            if (!phoneText.getText().toString().equalsIgnoreCase("None")) {
                speechBuilder.append(" ").append(phoneText.getText().toString());
            }
            ringtoneDir = new File(Environment.getExternalStorageDirectory() + "/NameRingtone");
            ringtoneDir.mkdirs();
            HashMap<String, String> myHashRender = new HashMap<String, String>();
            // Same naming scheme as buildRingtone: lowercased name, milliseconds, then
            // "_namering.mp3".
            filePath = ringtoneDir + "/" + nameInput.getText().toString().toLowerCase()+ System.currentTimeMillis() + "_namering.mp3";
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechBuilder.toString());
            // Blocks until the file is written; the method then returns true in every case.
            synthesizeToFileAndWait(speechBuilder.toString(), myHashRender, filePath);
            return true;
        }

        /**
         * Opens Player2 with the file path under the "audiourl" extra, then closes this activity.
         */
        final class PlayerLaunchRunnable implements Runnable {
            private CreateAndPlayTask task = CreateAndPlayTask.this;

            @Override
            public final void run() {
                task.progressDialog.dismiss();
                final Intent playerIntent = new Intent(task.getOuter(), Player2.class);
                playerIntent.putExtra("audiourl", task.filePath);
                task.getOuter().startActivity(playerIntent);
                // finish ends this activity, so onDestroy then stops and shuts down the engine.
                task.getOuter().finish();
            }
        }

        final CreateNewRingtone getOuter() {
            return CreateNewRingtone.this;
        }
    }

    /**
     * Toggles the custom layout and the checkbox drawable between state 1 and state 2; any other
     * value leaves both unchanged.
     */
    final class ToggleClickListener implements View.OnClickListener {
        private CreateNewRingtone activity = CreateNewRingtone.this;

        @Override
        public final void onClick(View view) {
            // State 1 hides the layout and shows the unfilled box; state 2 shows the layout and
            // the filled box.
            if (activity.checkState == 1) {
                activity.customLayout.setVisibility(View.GONE);
                activity.enableButton.setBackgroundResource(R.drawable.checkbox_unfill);
                activity.checkState = 2;
            } else if (activity.checkState == 2) {
                activity.customLayout.setVisibility(View.VISIBLE);
                activity.enableButton.setBackgroundResource(R.drawable.checkbox_fill);
                activity.checkState = 1;
            }
        }
    }
}
