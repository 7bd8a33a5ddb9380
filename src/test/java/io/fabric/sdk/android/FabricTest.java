/*
 * Robolectric tests of Fabric kit startup and its helpers. startAndLog starts the kits through
 * Fabric.with, waits for the first kit's executor to finish, runs the main looper and collects the
 * "Fabric" log messages. Test kits record their identifier and thread from doInBackground; Broken
 * throws there and Second depends on First. Other tests check the file areas each kit context uses
 * and that ActivityLifecycleHelper forwards events only until it is unregistered.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import io.fabric.sdk.android.services.dependency.DependsOn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FabricTest {
    /**
     * Synchronized because kits add to these lists from executor threads while the test reads
     * them.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    static final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

    static class First extends Kit<Void> {
        public String getIdentifier() { return "first"; }
        public String getVersion() { return "1"; }
        protected Void doInBackground() {
            ran.add(getIdentifier());
            threads.add(Thread.currentThread());
            // Only Broken's identifier reaches this throw, since Broken and Second inherit this
            // method.
            if (getIdentifier().equals("broken")) throw new IllegalStateException("boom");
            return null;
        }
    }

    @DependsOn(First.class)
    static class Second extends First {
        public String getIdentifier() { return "second"; }
    }

    static class Broken extends First {
        public String getIdentifier() { return "broken"; }
    }

    /**
     * The executor must terminate within five seconds; the looper is then idled so results posted
     * to the main thread are logged before the messages that mention crashlytics are dropped.
     */
    private static List<String> startAndLog(Kit... kits) throws Exception {
        Fabric.with(RuntimeEnvironment.getApplication(), kits);
        assertTrue(kits[0].getInitContext().getExecutorService().awaitTermination(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fabric")) {
            if (!item.msg.contains("crashlytics")) logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void kitsStartDependencyFirstOnTheExecutorAndReportSuccess() throws Exception {
        ran.clear();
        threads.clear();
        First first = new First();
        Second second = new Second();
        // Second is passed before First, yet First runs first, so the order comes from the
        // dependency, not from the arguments.
        List<String> logs = startAndLog(second, first);
        assertEquals(List.of("first", "second"), ran);
        assertNotSame(Thread.currentThread(), threads.get(0));
        // The dependency is kept as First's init task inside Second's dependencies.
        assertTrue(second.getDependencies().contains(first.initTask));
        assertEquals(List.of("Initialized first 1", "Initialized second 1"), logs);
    }

    @Test
    public void failingKitReportsFailure() throws Exception {
        assertEquals(List.of("Failed to initialize broken: java.lang.IllegalStateException: boom"),
                startAndLog(new Broken()));
    }

    @Test
    public void kitContextKeepsItsFilesApart() throws Exception {
        First kit = new First();
        Second sameVersion = new Second();
        startAndLog(kit, sameVersion);
        Application app = RuntimeEnvironment.getApplication();
        // Preference names get a "first:" prefix, so "p" is stored as "first:p" and Second, with
        // another identifier, reads 0.
        kit.getContext().getSharedPreferences("p", 0).edit().putInt("n", 7).commit();
        assertEquals(7, app.getSharedPreferences("first:p", 0).getInt("n", 0));
        assertEquals(0, sameVersion.getContext().getSharedPreferences("p", 0).getInt("n", 0));
        assertTrue(kit.getContext().getDatabasePath("a.db").getPath()
                .endsWith(".Fabric/first/a.db"));
        assertTrue(kit.getContext().getFilesDir().getPath().endsWith("files/.Fabric/first"));
    }

    @Test
    public void lifecycleHelperForwardsUntilUnregistered() {
        final List<String> events = new ArrayList<String>();
        ActivityLifecycleHelper helper = new ActivityLifecycleHelper(RuntimeEnvironment.getApplication());
        helper.registerCallbacks(new ActivityLifecycleHelper.ActivityListener() {
            public void onCreate(Activity a) { events.add("create"); }
            public void onStart(Activity a) { events.add("start"); }
            public void onResume(Activity a) { events.add("resume"); }
            public void onPause(Activity a) { events.add("pause"); }
            public void onStop(Activity a) { events.add("stop"); }
        });
        // The listener has no destroy method, so five events are recorded; the activity built
        // after unregistering adds none.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        helper.unregisterCallbacks();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of("create", "start", "resume", "pause", "stop"), events);
    }
}
