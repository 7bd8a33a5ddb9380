package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners;

import android.net.Uri;

/**
 * What K4LVideoTrimmer reports to its host screen. Every call arrives on the main thread.
 */
public interface TrimmerCallback {
    /** The cut is written; uri is the new file's. */
    void onTrimFinished(Uri uri);

    /** The user pressed Cancel. */
    void onTrimCancelled();

    /** The video could not be read or cut. */
    void onError(String message);

    /** The video is loaded and its length known. */
    void onVideoReady();
}
