package io.fabric.sdk.android;

import android.os.AsyncTask;

import io.fabric.sdk.android.services.dependency.Dependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Runs the kit's doInBackground on the executor it is started on, then reports the outcome to the
 * kit's callback on the main thread. A disabled kit does no work and still reports success.
 */
final class InitTask<Result> extends AsyncTask<Void, Void, Result> implements Dependency {

    private final Kit<Result> kit;
    private final Collection<Dependency> dependencies = new ArrayList<Dependency>();
    private Exception failure;

    InitTask(Kit<Result> kit) {
        this.kit = kit;
    }

    void addDependency(Dependency dependency) {
        dependencies.add(dependency);
    }

    Collection<Dependency> getDependencies() {
        return Collections.unmodifiableCollection(dependencies);
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            return kit.isEnabled() ? kit.doInBackground() : null;
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (failure != null) {
            kit.callback.onFailure(failure);
        } else {
            kit.callback.onSuccess();
        }
    }

}
