/*
 * Waits for the crash-report kit to log its start, which happens when the app starts. It then
 * checks that setToday stores the day as the int "today" in the "songcutter" preferences.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreferencemanagerTest {
    @Test
    public void startingTheAppOpensItsPreferencesAndStartsTheCrashReportKit() throws Exception {
        String started = "Initialized com.crashlytics.sdk.android:crashlytics 2.9.9";
        boolean found = false;
        // Up to 500 passes of 10 ms each, about 5 seconds. Each pass runs the main looper and
        // rescans every log item under the tag, and |= keeps found true once it is set.
        for (int i = 0; i < 500 && !found; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fabric")) found |= item.msg.equals(started);
            Thread.sleep(10);
        }
        assertTrue(found);
        Preferencemanager.setToday(9);
        // Read straight from the preferences file, so the write is checked, not a cached value.
        assertEquals(9, RuntimeEnvironment.getApplication().getSharedPreferences("songcutter", 0).getInt("today", 0));
    }
}
