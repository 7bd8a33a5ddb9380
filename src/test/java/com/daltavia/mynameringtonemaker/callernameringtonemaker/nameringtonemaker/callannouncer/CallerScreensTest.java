/*
 * Walks the announcer's screens under Robolectric: the splash, the tile screen with its permission
 * requests, the call and SMS switch screens, the torch screen with its two services, the screen
 * light activity and the blacklist database. Most checks click a view and read which activity
 * started next through the click helper, while the switch tests read the "SpeakCallerName"
 * preferences and the latest toast. Services are built from the intents the activity started, as
 * Android would, and follow-up intents are sent to the same controllers with higher start ids.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Process;
import android.provider.Settings;
import android.widget.Button;
import android.widget.Switch;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh.FlashLightSetting;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.newringtone.HomeActivityMyname;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);

    /**
     * Returns the started activity's class name, or its action when the intent names no component,
     * or null when nothing started. For example, a permission request intent has no component, so
     * its action ACTION_REQUEST_PERMISSIONS is returned.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void splashOpensTheAnnouncerAndTheRingtoneHome() {
        Activity a = Robolectric.buildActivity(SplashcallMyname.class).setup().get();
        assertEquals(Callerannouncer.class.getName(), click(a, R.id.callernameannouncer));
        assertEquals(HomeActivityMyname.class.getName(), click(a, R.id.mynameringtone));
    }

    @Test
    public void announcerTilesOpenTheirScreens() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity a = Robolectric.buildActivity(Callerannouncer.class).setup().get();
        // Opening the screen requests phone state, SMS and call log access under code 101.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CALL_LOG)));
        // Drops the permission request intent, so each click below reads only its own tile's
        // intent.
        shadowOf(a).getNextStartedActivity();
        assertEquals(CallerDoNameDoSettings.class.getName(), click(a, R.id.callerSpeaker));
        assertEquals(SMSannouncer.class.getName(), click(a, R.id.smsSpeaker));
        assertEquals(FlashLightSetting.class.getName(), click(a, R.id.flashAlert));
        assertEquals(Torch.class.getName(), click(a, R.id.flashLight));
        // The call blocker tile starts nothing and only shows a toast.
        assertNull(click(a, R.id.CallBlocker));
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTilesWithoutThePermissionOnlyAskForIt() {
        // Unlike the previous test, the camera permission is not granted here.
        Activity a = Robolectric.buildActivity(Callerannouncer.class).setup().get();
        // The user first answers the request the screen makes on opening.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Without the camera permission, the flash alert tile asks for it, under code 103, instead
        // of opening its screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(a, R.id.flashAlert));
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void callSwitchShowsAndStoresCall() {
        // Stored as true first, so the checked switch proves the screen reads the preference.
        prefs.edit().putBoolean("call", true).commit();
        Switch s = Robolectric.buildActivity(CallerDoNameDoSettings.class).setup().get().findViewById(R.id.switch1);
        assertTrue(s.isChecked());
        // Each click flips the switch, stores the new value and toasts the new state.
        s.performClick();
        assertFalse(prefs.getBoolean("call", true));
        assertEquals("Speak on Call Deactivated", ShadowToast.getTextOfLatestToast());
        s.performClick();
        assertTrue(prefs.getBoolean("call", false));
        assertEquals("Speak on Call Activated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsSwitchesStoreSmsAndSmscontent() {
        Activity a = Robolectric.buildActivity(SMSannouncer.class).setup().get();
        // Both switches start off, so the first click turns "sms" on.
        a.findViewById(R.id.switchSmsSender).performClick();
        assertEquals("Speak SMS sender Activated", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.switchSmsContent).performClick();
        assertTrue(prefs.getBoolean("sms", false) && prefs.getBoolean("smscontent", false));
        a.findViewById(R.id.switchSmsSender).performClick();
        assertFalse(prefs.getBoolean("sms", true));
    }

    @Test
    public void torchScreenRunsTheTorchSosAndScreenLight() throws Exception {
        Activity a = Robolectric.buildActivity(Torch.class).setup().get();
        Button torch = a.findViewById(R.id.torchLight);
        torch.performClick();
        // The button only starts the service; the test builds it from that intent.
        Intent on = shadowOf(a).getNextStartedService();
        assertEquals("Turn On", on.getAction());
        ServiceController<TorchDoLightDoServicerrt> light =
                Robolectric.buildService(TorchDoLightDoServicerrt.class, on).create().startCommand(0, 1);
        // A fresh Camera.open reads the flash mode back.
        assertEquals("torch", Camera.open().getParameters().getFlashMode());
        assertEquals("Stop Torch Light", torch.getText().toString());
        torch.performClick();
        // The second click's intent goes to the same service as start id 2.
        light.withIntent(shadowOf(a).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(light.get()).isStoppedBySelf());
        assertEquals("Start Torch Light", torch.getText().toString());

        Button sos = a.findViewById(R.id.sosLight);
        sos.performClick();
        Intent sosOn = shadowOf(a).getNextStartedService();
        assertEquals(SOSDoLightgty.class.getName(), sosOn.getComponent().getClassName());
        ServiceController<SOSDoLightgty> sosLight = Robolectric.buildService(SOSDoLightgty.class, sosOn).create().startCommand(0, 1);
        // The SOS service runs in the foreground with notification id 11.
        assertEquals(11, shadowOf(sosLight.get()).getLastForegroundNotificationId());
        assertEquals("Stop SOS Light", sos.getText().toString());
        // The flash is seen to change between torch and off at least twice: it blinks. A camera
        // just opened has no mode yet.
        int changes = -1;
        String mode = "";
        // Polls up to 1000 times at 5 ms each. Starting at -1 makes the first non-null mode a
        // baseline, so a run of null, torch, off, torch counts -1, 0, 1, 2 and stops.
        for (int i = 0; i < 1000 && changes < 2; i++) {
            Thread.sleep(5);
            String now = Camera.open().getParameters().getFlashMode();
            if (now != null && !now.equals(mode)) {
                changes++;
                mode = now;
            }
        }
        assertEquals(2, changes);
        sos.performClick();
        Intent sosOff = shadowOf(a).getNextStartedService();
        assertEquals("Turn Off", sosOff.getAction());
        // The "Turn Off" intent goes to the same SOS service as start id 2.
        sosLight.withIntent(sosOff).startCommand(0, 2);
        assertTrue(shadowOf(sosLight.get()).isStoppedBySelf());
        // Android destroys the stopped service, and the blinking ends.
        sosLight.destroy();
        // Scans every live thread for the SOS blinker and waits up to 5 seconds for each to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SOSDoLightgty.SosFlashThread) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }

        assertEquals(ScreenLightActivity.class.getName(), click(a, R.id.screenLight));
    }

    @Test
    public void screenLightAsksOnceForTheGrantToSetTheBrightness() {
        // With WRITE_SETTINGS errored, the app lacks the grant to change system settings such as
        // brightness.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<ScreenLightActivity> screen = Robolectric.buildActivity(ScreenLightActivity.class).setup();
        // The user comes back from the settings screen without granting.
        screen.pause().resume();
        // One request for the write settings screen, and no second one after the return.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void callBlockerDatabaseHoldsTheBlacklist() {
        SQLiteDatabase db = new CallBlockerDatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("phone_number", "+15551234");
        // insert returns the new row id, which is 1 for the first row of a new table.
        assertEquals(1, db.insert("blacklist", null, row));
    }
}
