package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts kits. They are sorted with Kit.compareTo, so a kit comes after the kits its DependsOn
 * names, and their work runs in that order on one background thread. Each kit's callback logs
 * whether it started.
 */
public final class Fabric {

    static final String TAG = "Fabric";

    static final Logger LOGGER = new Logger() {
        @Override
        public boolean isLoggable(int level) {
            return Log.isLoggable(TAG, level);
        }

        @Override
        public void log(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    };

    private Fabric() {}

    public static void with(Context context, Kit... kits) {
        List<Kit> sorted = new ArrayList<Kit>(Arrays.asList(kits));
        Collections.sort(sorted);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        InitContext initContext = new InitContext(executorService);
        IdManager idManager = new IdManager();
        for (Kit kit : sorted) {
            if (kit.dependsOnAnnotation != null) {
                for (Class<?> parent : kit.dependsOnAnnotation.value()) {
                    for (Kit other : sorted) {
                        if (other != kit && parent.isAssignableFrom(other.getClass())) {
                            kit.initTask.addDependency(other.initTask);
                        }
                    }
                }
            }
            kit.initialize(context, initContext, new KitCallback(kit), idManager);
            kit.startTask();
        }
        // The queued tasks still run; the thread ends after the last one.
        executorService.shutdown();
    }

    private static final class KitCallback implements Callback<Object> {
        private final Kit kit;

        KitCallback(Kit kit) {
            this.kit = kit;
        }

        @Override
        public void onSuccess() {
            if (LOGGER.isLoggable(Log.INFO)) {
                LOGGER.log(Log.INFO, TAG, "Initialized " + kit.getIdentifier() + " " + kit.getVersion());
            }
        }

        @Override
        public void onFailure(Exception e) {
            LOGGER.log(Log.ERROR, TAG, "Failed to initialize " + kit.getIdentifier() + ": " + e);
        }
    }

}
