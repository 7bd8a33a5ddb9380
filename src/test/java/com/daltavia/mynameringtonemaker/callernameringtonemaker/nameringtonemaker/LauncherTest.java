/*
 * Starts the app at its launcher activity under Robolectric and checks the rendered screen. The
 * launch intent is resolved through the package manager, and the activity is built and set up with
 * it. collect then walks the view tree into a list of texts and id names, which is printed and
 * checked for an ad view and a Start label.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider2;
import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts the app the way Android does, at the LAUNCHER activity that the manifest
 * names, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startsAtTheLauncherScreen() throws Exception {
        // Providers for the media and contacts authorities are registered before the activity is
        // built, so they exist when its setup runs.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider2.class, "com.android.contacts");
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Setting the package limits the match to this app's own manifest entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // With no LAUNCHER entry, resolveActivity gives null and the next line throws.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("Started " + info.activityInfo.name + ", its screen shows:");
        for (String line : shown) {
            System.out.println("  " + line);
        }
        assertTrue(shown.toString(), shown.contains("[adView]"));
        assertTrue(shown.toString(), shown.contains("Start"));
    }

    /** Each shown view that has no children: a text view's text, else its id's name in brackets. */
    private static void collect(View view, List<String> shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view group with no children falls through to the leaf cases, so an empty container
        // with an id is still listed.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        } else if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        } else if (view.getId() != View.NO_ID) {
            shown.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
    }
}
