/*
 * Shows the rating dialog over a plain activity and presses each of its two buttons in turn. It
 * checks the rated flag that Preferencemanager keeps and whether a store page was opened.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the dialog that the last showRatingDialog call put up.
     */
    private AlertDialog prompt() {
        AdManager.showRatingDialog(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void okMarksRatedAndOpensTheStorePage() {
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferencemanager.isRated());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by a market URI carrying this package's id.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void remindMeLaterOnlyCloses() {
        AlertDialog dialog = prompt();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(Preferencemanager.isRated());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
