/*
 * Calls AlarmReceiver.onReceive directly after recording a day of the month in Preferencemanager,
 * then reads every notification posted. When the recorded day differs from today, one notification
 * appears. Its text is one of four feature lines, and tapping it opens Soakjhd. On the recorded
 * day, none appears.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.Soakjhd;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The current day of the month, read once when the test instance is made.
     */
    private final int today = Calendar.getInstance().get(Calendar.DATE);

    private List<Notification> deliverOnDayRecorded(int day) {
        Preferencemanager.setToday(day);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return notifications.getAllNotifications();
    }

    @Test
    public void onAnotherDayRemindsWithAFeatureThatOpensTheApp() {
        // Picks a day sure to differ from today: 1, or 2 when today is the 1st.
        List<Notification> posted = deliverOnDayRecorded(today == 1 ? 2 : 1);
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getString(Notification.EXTRA_TEXT);
        // The text is picked from four lines, so membership is checked, with the text as the
        // failure message.
        assertTrue(text, Arrays.asList("Audio video Cutter!", "Caller name Announcer!", "Make your own ringtone!",
                "Voice changer,Flash light setting!").contains(text));
        assertEquals(Soakjhd.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void onTheRecordedDayPostsNothing() {
        assertTrue(deliverOnDayRecorded(today).isEmpty());
    }
}
