package io.fabric.sdk.android.services.dependency;

/**
 * Work that other work can depend on: a kit's init task is one, and Kit.getDependencies lists the
 * init tasks of the kits named in its DependsOn.
 */
public interface Dependency {
}
