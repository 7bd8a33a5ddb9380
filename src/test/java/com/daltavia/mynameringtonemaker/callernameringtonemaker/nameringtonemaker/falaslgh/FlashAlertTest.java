/*
 * Checks the flash alert settings screen and the flashing that follows calls and texts. It records
 * each flash mode written into the camera parameters. setUp swaps the parameters' internal map for
 * a copy that appends every "flash-mode" value to modes, so tests see the torch and off sequence
 * even when it is written from a background thread. Ringing and SMS broadcasts drive the
 * receivers, while FlashLightService is driven through its static switches.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {
    /** Each flash mode the app sets on the camera, whose parameters every opening shares. */
    private final List<String> modes = new CopyOnWriteArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        Camera.Parameters parameters = Camera.open().getParameters();
        // The private map is copied into the new one, so values already set are kept.
        Map<String, String> values = ReflectionHelpers.getField(parameters, "mMap");
        ReflectionHelpers.setField(parameters, "mMap", new LinkedHashMap<String, String>(values) {
            @Override
            public String put(String key, String value) {
                if (key.equals("flash-mode")) modes.add(value);
                return super.put(key, value);
            }
        });
    }

    @Test
    public void settingsShowTheStoredValuesAndFollowAChange() {
        FlashLightSetting screen = Robolectric.buildActivity(FlashLightSetting.class).setup().get();
        // The action bar shows the up arrow.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals("500 milliseconds", screen.findPreference("flash_interval").getSummary());
        assertEquals("Alerts enabled", screen.findPreference("enable_call_and_sms_alerts").getSummary());
        Preference blinks = screen.findPreference("blink_count");
        // The summary shows one more than the stored int: picking position 4 below stores 4 and
        // shows "5".
        assertEquals("3", blinks.getSummary());

        PreferenceScreen root = screen.getPreferenceScreen();
        // Finds where the blink preference sits in the root adapter and clicks that position,
        // which opens its list dialog.
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == blinks) root.onItemClick(null, null, i, 0);
        }
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, 4, 4);
        // A picked item closes the list by a post that Robolectric leaves pending: close it here.
        list.dismiss();
        shadowOf(getMainLooper()).idle();
        // Position 4 is stored as the int 4.
        assertEquals(4, prefs.getInt("blink_count", 0));
        assertEquals("5", blinks.getSummary());
    }

    private void ring() {
        // The shortest interval of the list, 200 ms, keeps the blinks quick.
        prefs.edit().putInt("flash_interval", 0).commit();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void ringingCallBlinksBlinkCountPlusOneTimes() throws Exception {
        // One stored blink means two flashes, which is four mode writes: torch, off, torch, off.
        prefs.edit().putInt("blink_count", 1).commit();
        ring();
        // The blinks take 800 ms, away from the main thread, which is free at once.
        assertTrue(modes.size() < 4);
        while (modes.size() < 4) Thread.sleep(1);
        assertEquals(Arrays.asList("torch", "off", "torch", "off"), modes);
    }

    @Test
    public void noBlinksWithCallAlertsOff() {
        // The call switch alone is turned off; the overall alert switch keeps its default.
        prefs.edit().putBoolean("enable_call_alerts", false).commit();
        ring();
        assertEquals(Collections.emptyList(), modes);
    }

    @Test
    public void smsFlashesOnce() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(getMainLooper()).idle();
        // A text flashes just once: one torch and one off.
        assertEquals(Arrays.asList("torch", "off"), modes);
    }

    @Test
    public void serviceBlinksUntilToldToStop() throws Exception {
        // The flashing flag is set before the start, so the blinking loop runs from its first
        // pass, with a 1 ms delay.
        FlashLightService.setBlinkDelay(1);
        FlashLightService.setFlashing(true);
        Robolectric.buildService(FlashLightService.class).create().startCommand(0, 1);
        while (modes.size() < 4) Thread.sleep(1);
        FlashLightService.setFlashing(false);
        // The first 100 ms lets the loop see the stop; the second shows that no writes follow it.
        Thread.sleep(100);
        int count = modes.size();
        Thread.sleep(100);
        assertEquals(count, modes.size());
        // The last write is "off", so the flash is left dark.
        assertEquals("off", modes.get(count - 1));
    }
}
