/*
 * Stand-in for the Crashlytics crash-report SDK, which this build does not have: an
 * io.fabric.sdk.android Kit whose work reports nothing anywhere; no crash is collected or sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "2.9.9";
    }

    @Override
    protected Void doInBackground() {
        return null;
    }
}
