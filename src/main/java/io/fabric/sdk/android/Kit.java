/*
 * Base for a unit of background work that sorts by its DependsOn annotation and keeps its storage
 * apart from other kits. initialize wraps the given context in a SubdirContext built from
 * getIdentifier() and getFabricPath(), and keeps the callback, IdManager and InitContext for later
 * use. startTask runs initTask on the InitContext's executor service, and getDependencies reads
 * from that same task.
 */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.dependency.DependsOn;
import io.fabric.sdk.android.services.dependency.Dependency;

import android.content.Context;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable {

    Context context;

    Callback<Result> callback;
    InitTask<Result> initTask = new InitTask<Result>(this);
    IdManager idManager;

    /**
     * Read once per instance; null when the concrete class has no DependsOn annotation.
     */
    final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
    private InitContext initContext;

    public abstract String getIdentifier();
    public abstract String getVersion();

    protected abstract Result doInBackground();

    protected boolean isEnabled() {
        return true;
    }

    /**
     * Example: if A is annotated DependsOn(B.class) and the other kit is a B, A compares greater
     * and sorts after B. With no dependency either way, an annotated kit sorts after an
     * unannotated one, and two unannotated kits compare equal. A non-Kit argument throws
     * ClassCastException from the cast.
     */
    @Override
    public int compareTo(Object o) {
        Kit another = (Kit) o;
        if (dependsOn(another)) {
            return 1;
        } else if (another.dependsOn(this)) {
            return -1;
        } else if (hasAnnotation() && !another.hasAnnotation()) {
            return 1;
        } else if (!hasAnnotation() && another.hasAnnotation()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Must run before startTask, which reads initContext. The wrapped context keeps files and
     * preferences separate per getIdentifier().
     */
    final void initialize(Context context, InitContext initContext, Callback<Result> callback, IdManager idManager) {
        this.initContext = initContext;
        this.context = new SubdirContext(context, getIdentifier(), getFabricPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    final void startTask() {
        initTask.executeOnExecutor(initContext.getExecutorService(), (Void) null);
    }

    protected final IdManager getIdManager() {
        return idManager;
    }

    public final Context getContext() {
        return context;
    }

    public final InitContext getInitContext() {
        return initContext;
    }

    /**
     * For example, identifier "a:b" gives a relative path ending in File.separator and "a:b".
     */
    public final String getFabricPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    private boolean dependsOn(Kit another) {
        if (hasAnnotation()) {
            for (Class<?> parent : dependsOnAnnotation.value()) {
                // isAssignableFrom also matches subclasses, so listing a parent class covers every
                // kit extending it.
                if (parent.isAssignableFrom(another.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasAnnotation() {
        return dependsOnAnnotation != null;
    }

    protected final Collection<Dependency> getDependencies() {
        return initTask.getDependencies();
    }

}
