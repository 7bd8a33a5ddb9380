/*
 * Checks the Soakjhd start screen: it shows an AdView, and pressing mainstart starts
 * Mainsplashscreen and finishes the start screen.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.Mainsplashscreen;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoakjhdTest {
    @Test
    public void startOpensTheMenuAndFinishes() {
        // setup() runs create, start and resume, so the layout and ad view exist before the
        // checks.
        Soakjhd start = Robolectric.buildActivity(Soakjhd.class).setup().get();
        assertTrue(start.findViewById(R.id.adView) instanceof AdView);
        start.findViewById(R.id.mainstart).performClick();
        assertEquals(Mainsplashscreen.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // A finishing activity leaves the back stack, so back from the menu does not return here.
        assertTrue(start.isFinishing());
    }
}
