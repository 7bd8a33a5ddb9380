/*
 * Adapts Android's activity lifecycle callbacks to a simpler listener with overridable methods.
 * The constructor gets the Application from the given context. On API level 14
 * (ICE_CREAM_SANDWICH) or above, it also creates a registry holding that Application; below that,
 * the registry stays null and registration fails. Each registerCallbacks call wraps the listener
 * in a new ActivityLifecycleCallbacks, registers it with the application and records it, so
 * unregisterCallbacks can remove every recorded wrapper.
 */
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleHelper {

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs; destroy
     * and save-state events have no counterpart here.
     */
    public abstract static class ActivityListener {
        public void onCreate(Activity activity) {}
        public void onStart(Activity activity) {}
        public void onResume(Activity activity) {}
        public void onPause(Activity activity) {}
        public void onStop(Activity activity) {}
    }

    static final class LifecycleRegistry {

        private final Application application;
        /**
         * Holds each wrapper handed to the application, so unregisterCallbacks can find the same
         * instances again.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<Application.ActivityLifecycleCallbacks>();

        LifecycleRegistry(Application application) {
            this.application = application;
        }
    }

    private final Application application;
    private LifecycleRegistry registry;

    public ActivityLifecycleHelper(Context context) {
        // The cast requires the application context to be an Application instance; otherwise it
        // throws ClassCastException.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registry = new LifecycleRegistry(application);
        }
    }

    /**
     * Returns false without registering when there is no registry (API below 14) or it holds no
     * application. Registering the same listener twice creates two wrappers, so each event then
     * reaches it twice.
     */
    public final boolean registerCallbacks(final ActivityListener listener) {
        if (registry != null && registry.application != null) {

            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    listener.onCreate(activity);
                }
                @Override
                public final void onActivityStarted(Activity activity) {
                    listener.onStart(activity);
                }
                @Override
                public final void onActivityResumed(Activity activity) {
                    listener.onResume(activity);
                }
                @Override
                public final void onActivityPaused(Activity activity) {
                    listener.onPause(activity);
                }
                @Override
                public final void onActivityStopped(Activity activity) {
                    listener.onStop(activity);
                }
                @Override
                public final void onActivityDestroyed(Activity activity) { }
                @Override
                public final void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            };

            registry.application.registerActivityLifecycleCallbacks(callbacks);
            registry.callbacks.add(callbacks);
            return true;
        } else {
            return false;
        }
    }

    public final void unregisterCallbacks() {
        if (registry != null) {
            // Unregisters every wrapper recorded so far; when there is no registry, nothing
            // happens.
            for(Application.ActivityLifecycleCallbacks callbacks : registry.callbacks) {
                registry.application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
    }

}
