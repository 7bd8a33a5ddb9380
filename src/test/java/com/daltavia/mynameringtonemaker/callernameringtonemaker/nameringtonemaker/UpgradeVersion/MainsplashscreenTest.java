/*
 * Tests the main menu. Each menu button starts its screen, and after use today's day is recorded
 * and a daily alarm for AlarmReceiver is scheduled. Pressing back starts an AdScreen exit prompt,
 * whose yes, no and double-back handling decide whether the menu finishes.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.HomeScreenAudioCutter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.HomeScreenVideoCutter;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.voicechgr.MainActivityVoice;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.VideoListActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer.SplashcallMyname;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.About;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AdScreen;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.AlarmReceiver;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Preferencemanager;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainsplashscreenTest {
    private Mainsplashscreen menu;

    @Before
    public void openMenu() {
        // Built again before every test, so each starts from an unfinished menu with no started
        // intents.
        menu = Robolectric.buildActivity(Mainsplashscreen.class).setup().get();
    }

    /**
     * Back on the menu only records an AdScreen intent. Building AdScreen from that intent gives
     * the tests a real prompt to press, with the menu still alive underneath.
     */
    private AdScreen back() {
        menu.onBackPressed();
        return Robolectric.buildActivity(AdScreen.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachButtonOpensItsScreenAndAReminderIsScheduled() {
        // The two arrays are paired by index: the click on each id must start the screen at the
        // same position.
        int[] ids = {R.id.menu_audio_cutter, R.id.menu_video_cutter, R.id.menu_name_ringtone,
                R.id.menu_voice_changer, R.id.menu_videos, R.id.menu_about};
        Class<?>[] screens = {HomeScreenAudioCutter.class, HomeScreenVideoCutter.class, SplashcallMyname.class,
                MainActivityVoice.class, VideoListActivity.class, About.class};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Calendar.DATE is the day of the month, so Preferencemanager.getToday is expected to hold
        // that number, such as 14 on the 14th.
        assertEquals(Calendar.getInstance().get(Calendar.DATE), Preferencemanager.getToday());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats every AlarmManager.INTERVAL_DAY, 86,400,000 ms, and its PendingIntent
        // targets AlarmReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void yesOnTheExitPromptClosesTheMenu() {
        back().findViewById(R.id.yes).performClick();
        // Idling the main looper runs work the click posted, so finishing is checked after it
        // happens.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void noClosesOnlyThePrompt() {
        AdScreen prompt = back();
        prompt.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheMenuButNotLater() {
        AdScreen prompt = back();
        prompt.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing 2,100 ms passes the two-second window, so the next back counts as a first
        // press again and the menu stays. The third back, right after it, is a second press within
        // the window and finishes the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        prompt.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        prompt.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }
}
