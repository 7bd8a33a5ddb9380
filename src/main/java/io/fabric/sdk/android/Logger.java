/*
 * Logging sink that says whether a level is enabled and accepts messages.
 */
package io.fabric.sdk.android;

public interface Logger {

    boolean isLoggable(int level);
    void log(int priority, String tag, String message);

}
