/*
 * Robolectric tests of the home screen and the ringtone creation screen. setUp registers the media
 * provider, makes background tasks run inline, grants storage and starts the home activity.
 * openCreate then clicks the create button, builds CreateNewRingtone from the intent that click
 * started, and reports engine init. choose fills in the name, picks a greeting from the "dialog"
 * fragment's list and a phrase row from the latest dialog. Tests read what the shadow TextToSpeech
 * was asked to speak or write, the started intents, media rows and toasts.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.providers.media.MediaProvider;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CreateNewRingtoneTest {
    /**
     * Both permissions are granted in setUp and denied in the first test, which expects them
     * requested in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private HomeActivityMyname home;
    private CreateNewRingtone create;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Runnable::run makes every AsyncTask run on the calling thread, so a save's work has
        // ended when the click returns; the save-waits-for-engine test swaps in a real thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home = Robolectric.buildActivity(HomeActivityMyname.class).setup().get();
        // With storage granted, home must ask for nothing, so every test starts without a pending
        // permission request.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void homeAsksForStorageUntilItIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        HomeActivityMyname asking = Robolectric.buildActivity(HomeActivityMyname.class).setup().get();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions));
    }

    private void openCreate() {
        home.findViewById(R.id.btn_create).performClick();
        // Passing the intent the click started gives the new screen the same extras the home
        // screen put in it.
        create = Robolectric.buildActivity(CreateNewRingtone.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The shadow engine never reports init by itself, so SUCCESS is sent here before any
        // button is pressed.
        tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /**
     * Moves the main looper clock forward and runs whatever was posted to fall due by then;
     * idle(0) runs only work already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        create.findViewById(id).performClick();
        idle(0);
    }

    private ShadowTextToSpeech tts() {
        // textToSpeech is static on CreateNewRingtone, so its shadow is reached through the class
        // rather than an activity.
        return shadowOf(CreateNewRingtone.textToSpeech);
    }

    /**
     * greeting is a list position and phraseRow a view id; position 2 with lnr_4 adds "Hi" and
     * "Please pick up call", while 0 with lnr_0 adds neither.
     */
    private void choose(String name, int greeting, int phraseRow) {
        ((EditText) create.findViewById(R.id.edit_txt)).setText(name);
        click(R.id.btn_prefix);
        ListView greetings = create.getFragmentManager().findFragmentByTag("dialog")
                .getView().findViewById(R.id.list);
        greetings.performItemClick(null, greeting, greeting);
        click(R.id.btn_set);
        ShadowDialog.getLatestDialog().findViewById(phraseRow).performClick();
    }

    @Test
    public void languageTappedInTheListIsAskedOfTheEngine() {
        RecyclerView list = home.findViewById(R.id.rcv_language);
        list.getChildAt(1).findViewById(R.id.img_set).performClick();
        idle(0);
        assertEquals("fr", HomeActivityMyname.preferences.getString("lng", null));
        assertEquals(R.drawable.checkbox_fill, shadowOf(list.getChildAt(1)
                .findViewById(R.id.img_set).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.checkbox_unfill, shadowOf(list.getChildAt(0)
                .findViewById(R.id.img_set).getBackground()).getCreatedFromResId());
        // getNextStartedActivity removes the intent it returns, so taking this one leaves the
        // creation intent for openCreate to pick up.
        home.findViewById(R.id.btn_myringtone).performClick();
        assertEquals(MyRingtoneList.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        openCreate();
        assertEquals(new Locale("fr"), tts().getCurrentLanguage());
    }

    @Test
    public void playShareAndSaveSpeakPrefixNameAndPhrase() {
        openCreate();
        // Lets every synthesizeToFile call in this test end with SUCCESS, which save and share
        // wait on.
        tts().simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        choose("Sam", 2, R.id.lnr_4);
        click(R.id.btn_play);
        assertEquals("Hi Sam Please pick up call", tts().getLastSpokenText());

        click(R.id.btn_share);
        // Three seconds of looper time runs anything share posted with a delay before the chooser
        // is read.
        idle(3);
        Intent chooser = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(tts().getLastSynthesizeToFile()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.btn_save);
        idle(4);
        Intent player = shadowOf(create).getNextStartedActivity();
        assertEquals(Player2.class.getName(), player.getComponent().getClassName());
        String path = player.getStringExtra("audiourl");
        // The file lands in NameRingtone, named after the typed name in lower case ("Sam" becomes
        // "sam"), followed by digits and "_namering.mp3".
        assertTrue(path, path.matches(".*/NameRingtone/sam\\d+_namering\\.mp3"));
        assertEquals(path, tts().getLastSynthesizeToFile().getPath());
        assertEquals("Hi Sam Please pick up call", tts().getLastSynthesizeToFileText());
        // Save must register the written file in the media store with IS_RINGTONE set to 1.
        Cursor row = create.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(path),
                new String[]{MediaStore.Audio.Media.IS_RINGTONE}, "_data=?", new String[]{path}, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertTrue(create.isFinishing());
    }

    @Test
    public void saveOpensThePlayerOnlyOnceTheEngineHasWrittenTheFile() throws Exception {
        Thread[] engine = new Thread[1];
        // Running each task on its own thread lets it wait for the engine while the main looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(task -> (engine[0] = new Thread(task)).start());
        openCreate();
        ((EditText) create.findViewById(R.id.edit_txt)).setText("Sam");
        click(R.id.btn_save);
        // A bounded join gives the task a second to get as far as it can before onDone is called.
        engine[0].join(1000);
        idle(0);
        idle(5);
        assertNull(shadowOf(create).getNextStartedActivity());
        // Reporting onDone is what lets the task finish; the unbounded join then waits for that.
        tts().getUtteranceProgressListener().onDone("Hey Sam");
        engine[0].join();
        // Runs the result the task posted to the main thread, which starts the player.
        idle(0);
        assertEquals(Player2.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noneLeavesPrefixAndPhraseOut() {
        openCreate();
        choose("Sam", 0, R.id.lnr_0);
        click(R.id.btn_play);
        assertEquals("Sam", tts().getLastSpokenText());
    }

    @Test
    public void blankNameIsRefusedByPlaySaveAndShare() {
        openCreate();
        ((EditText) create.findViewById(R.id.edit_txt)).setText("  ");
        click(R.id.btn_play);
        click(R.id.btn_save);
        click(R.id.btn_share);
        idle(5);
        // One toast for each of the three refused buttons.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please Enter the name !", ShadowToast.getTextOfLatestToast());
        assertNull(tts().getLastSpokenText());
        assertNull(tts().getLastSynthesizeToFileText());
        assertNull(shadowOf(create).getNextStartedActivity());
    }
}
