/*
 * Taps each tile of the audio cutter home screen and checks the intent it starts: the picker,
 * MyWork, Setting and a share chooser. next removes one recorded intent per call, so each click is
 * followed by exactly one next call, in the same order.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.MyWork;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.AudioCutter.RingdroidSelectActivity;
import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenAudioCutterTest {

    @Test
    public void framesOpenCutterCollectionSettingsAndShare() {
        HomeScreenAudioCutter home = Robolectric.setupActivity(HomeScreenAudioCutter.class);
        home.findViewById(R.id.frmOpenCamera).performClick();
        assertEquals(RingdroidSelectActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.frmRateUs).performClick();
        assertEquals(MyWork.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.frmsetting).performClick();
        assertEquals(Setting.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.frmShareWithFriends).performClick();
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT, and its text must end with this
        // app's package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(home.getPackageName()));
    }

    /**
     * Removes and returns the oldest intent started since the last call, or null if there is none.
     */
    private static Intent next(HomeScreenAudioCutter home) {
        return shadowOf(home).getNextStartedActivity();
    }
}
