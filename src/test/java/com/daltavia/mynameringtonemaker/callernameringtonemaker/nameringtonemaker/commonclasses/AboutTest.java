/*
 * Builds the About activity and checks that its version label shows "1.0", the version name in the
 * test build's manifest, read through the versionname view.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.commonclasses;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void showsTheManifestVersionName() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
    }
}
