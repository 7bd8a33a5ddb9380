package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("SpeakCallerName", 0);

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
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivity();
        assertEquals(CallerDoNameDoSettings.class.getName(), click(a, R.id.callerSpeaker));
        assertEquals(SMSannouncer.class.getName(), click(a, R.id.smsSpeaker));
        assertEquals(FlashLightSetting.class.getName(), click(a, R.id.flashAlert));
        assertEquals(Torch.class.getName(), click(a, R.id.flashLight));
        assertNull(click(a, R.id.CallBlocker));
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTilesWithoutThePermissionOnlyAskForIt() {
        Activity a = Robolectric.buildActivity(Callerannouncer.class).setup().get();
        // The user first answers the request the screen makes on opening.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(a, R.id.flashAlert));
        assertEquals(103, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void callSwitchShowsAndStoresCall() {
        prefs.edit().putBoolean("call", true).commit();
        Switch s = Robolectric.buildActivity(CallerDoNameDoSettings.class).setup().get().findViewById(R.id.switch1);
        assertTrue(s.isChecked());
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
        a.findViewById(R.id.switchSmsSender).performClick();
        assertEquals("Speak SMS sender Activated", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.switchSmsContent).performClick();
        assertTrue(prefs.getBoolean("sms", false) && prefs.getBoolean("smscontent", false));
        a.findViewById(R.id.switchSmsSender).performClick();
        assertFalse(prefs.getBoolean("sms", true));
    }

    @Test
    public void torchScreenRunsTheTorchSosAndScreenLight() {
        Activity a = Robolectric.buildActivity(Torch.class).setup().get();
        Button torch = a.findViewById(R.id.torchLight);
        torch.performClick();
        Intent on = shadowOf(a).getNextStartedService();
        assertEquals("Turn On", on.getAction());
        ServiceController<TorchDoLightDoServicerrt> light =
                Robolectric.buildService(TorchDoLightDoServicerrt.class, on).create().startCommand(0, 1);
        assertEquals("torch", Camera.open().getParameters().getFlashMode());
        assertEquals("Stop Torch Light", torch.getText().toString());
        torch.performClick();
        light.withIntent(shadowOf(a).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(light.get()).isStoppedBySelf());
        assertEquals("Start Torch Light", torch.getText().toString());

        Button sos = a.findViewById(R.id.sosLight);
        sos.performClick();
        Intent sosOn = shadowOf(a).getNextStartedService();
        assertEquals(SOSDoLightgty.class.getName(), sosOn.getComponent().getClassName());
        SOSDoLightgty sosLight = Robolectric.buildService(SOSDoLightgty.class, sosOn).create().startCommand(0, 1).get();
        assertEquals(11, shadowOf(sosLight).getLastForegroundNotificationId());
        assertEquals("Stop SOS Light", sos.getText().toString());
        sos.performClick();
        assertEquals("Turn Off", shadowOf(a).getNextStartedService().getAction());

        assertEquals(ScreenLightActivity.class.getName(), click(a, R.id.screenLight));
    }

    @Test
    public void callBlockerDatabaseHoldsTheBlacklist() {
        SQLiteDatabase db = new CallBlockerDatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("phone_number", "+15551234");
        assertEquals(1, db.insert("blacklist", null, row));
    }
}
