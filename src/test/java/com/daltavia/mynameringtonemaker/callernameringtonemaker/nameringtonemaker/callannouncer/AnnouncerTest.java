/*
 * Exercises caller and SMS announcing end to end under Robolectric: broadcasts stand in for the
 * radio, a contacts provider holds one contact, and the shadow text-to-speech records what is
 * spoken. A ringing broadcast schedules an alarm, and firing it leads to a started
 * ServiceOfcallDo, which the test builds from that intent before advancing the main looper clock
 * to count announcements. SMS tests broadcast SMS_RECEIVED with raw PDUs, build ServiceOfsmsDo and
 * finish its speech engine setup by hand. Switches in the "SpeakCallerName" preferences turn each
 * kind of announcing on; with none written, nothing is spoken.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.android.providers.contacts.ContactsProvider2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the "call", "sms", "smscontent", "AnnouncewhileSilentMode" and "speakingLocale"
     * settings; the flash alert switch lives in the default preferences instead.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);
    /**
     * Shadow used to see, peek at and fire the alarms that the ringing broadcast schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    // The contacts provider, keeping each cursor it hands out.
    public static class Contacts extends ContactsProvider2 {
        /**
         * Static, so it sees cursors from whatever provider instance Robolectric creates; it lives
         * across tests and is cleared in the setup method.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Recording each cursor lets a test check afterwards that every lookup closed its
            // cursor.
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void annInContactsAndFlashAlertsOff() {
        // Cleared before the provider is registered, so only this test's cursors are checked.
        Contacts.cursors.clear();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ContentValues ann = new ContentValues();
        ann.put("display_name", "Ann");
        ann.put("number", "+15551234");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, ann);
        // The flash alert receivers answer the same broadcasts; they are tested on their own.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_call_and_sms_alerts", false).commit();
    }

    /**
     * Broadcasts a phone state with an incoming number, which may be null, and idles the main
     * looper so the receivers have run before it returns.
     */
    private void phone(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(getMainLooper()).idle();
    }

    private void ringFrom(String number) {
        phone(EXTRA_STATE_RINGING, number);
        // Relies on the ringing broadcast having scheduled an alarm; firing it early skips the
        // real wait.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
    }

    // Android creates the service that a receiver started.
    private <T extends Service> ServiceController<T> started(Class<T> cls) {
        // The service is built from the very intent the receiver sent, so onStartCommand sees its
        // extras, and it is given start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /**
     * Advances the main looper clock, running the delayed posts that fall due. It returns the
     * whole list spoken so far by the latest engine, not only the new lines.
     */
    private static List<String> spokenAfter(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void ringingCallIsAnnouncedAgainAndAgainUntilIdle() {
        prefs.edit().putBoolean("call", true).commit();
        ringFrom("+15551234");
        ServiceController<ServiceOfcallDo> service = started(ServiceOfcallDo.class);
        assertEquals(Arrays.asList("Ann is calling you."), spokenAfter(10));
        // Exactly one repeat falls within the next 6.5 seconds, giving two announcements in all.
        assertEquals(2, spokenAfter(6500).size());
        for (Cursor cursor : Contacts.cursors) assertTrue(cursor.isClosed());

        phone(EXTRA_STATE_IDLE, null);
        Intent stopped = null;
        // Drains every stopped-service intent and keeps the last one; the loop ends when none
        // remain.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped = i;
        assertEquals(ServiceOfcallDo.class.getName(), stopped.getComponent().getClassName());
        // Destroyed as Android would after the stop; the 20 seconds that follow with no new line
        // show that the repeats end.
        service.destroy();
        assertEquals(2, spokenAfter(20000).size());
    }

    @Test
    public void unknownNumberIsAnnouncedAsUnknown() {
        prefs.edit().putBoolean("call", true).commit();
        ringFrom("+15550000");
        started(ServiceOfcallDo.class);
        assertEquals(Arrays.asList("An UnKnown is calling you."), spokenAfter(10));
    }

    @Test
    public void silentPhoneWithSilentAnnouncingOffAnnouncesNothing() {
        prefs.edit().putBoolean("call", true).putBoolean("AnnouncewhileSilentMode", false).commit();
        // The ringer is silent, and "AnnouncewhileSilentMode" is off above.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // A call service that is running hears each "speakCallerName" broadcast.
        Robolectric.buildService(ServiceOfcallDo.class).create();
        phone(EXTRA_STATE_RINGING, "+15551234");
        assertTrue(spokenAfter(10).isEmpty());
    }

    @Test
    public void aFreshInstallAnnouncesNoCall() {
        // No switch was written, so "call" is absent.
        ringFrom("+15551234");
        started(ServiceOfcallDo.class);
        assertTrue(spokenAfter(10).isEmpty());
    }

    @Test
    public void callEndedBeforeTheAlarmCancelsIt() {
        phone(EXTRA_STATE_RINGING, "+15551234");
        // Ringing schedules exactly one alarm, and the idle state that follows before it fires
        // removes it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        phone(EXTRA_STATE_IDLE, "+15551234");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // SMS-DELIVERs from +15551234, one for each part of the text, as the radio hands them over.
    private ServiceOfsmsDo smsFromAnn(String... userData) {
        // One PDU per part: a fixed header, the same for every part, followed by that part's user
        // data.
        Object[] pdus = new Object[userData.length];
        for (int i = 0; i < pdus.length; i++) {
            pdus[i] = HexFormat.of().parseHex("0004089151552143000020101021436500" + userData[i]);
        }
        // The legacy broadcast, carrying the raw PDUs in the "pdus" extra.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
        shadowOf(getMainLooper()).idle();
        ServiceOfsmsDo service = started(ServiceOfsmsDo.class).get();
        // Only the device locale is marked available, so a different "speakingLocale" finds no
        // voice.
        ShadowTextToSpeech.addLanguageAvailability(app.getResources().getConfiguration().locale);
        // Engine setup is finished by hand through the listener the service registered, reporting
        // success.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The speaking ends.
        shadowOf(getMainLooper()).idle();
        return service;
    }

    @Test
    public void smsIsSpokenWithItsSenderAndWholeBody() {
        prefs.edit().putBoolean("sms", true).putBoolean("smscontent", true).commit();
        // "meet at the " and "museum"
        ServiceOfsmsDo service = smsFromAnn("0CED72990E0AD34174741904", "06EDFABC5C6F03");
        assertEquals("You have a message from Ann and message is meet at the museum",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // After speaking, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void smsIsNotSpokenWithBothSwitchesOff() {
        // "hello"
        assertTrue(shadowOf(smsFromAnn("05E8329BFD06")).isStoppedBySelf());
        // Null means nothing was spoken at all.
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void smsServiceStopsWhenItsLanguageIsMissing() {
        // "ja" was never marked available, unlike the device locale.
        prefs.edit().putBoolean("sms", true).putString("speakingLocale", "ja").commit();
        assertTrue(shadowOf(smsFromAnn("05E8329BFD06")).isStoppedBySelf());
    }
}
