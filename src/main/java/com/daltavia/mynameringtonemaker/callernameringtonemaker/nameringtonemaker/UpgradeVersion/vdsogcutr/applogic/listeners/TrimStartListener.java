package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr.applogic.listeners;

/**
 * Told by K4LVideoTrimmer when the user presses Save, before the cut begins.
 */
public interface TrimStartListener {
    void onTrimStarted();
}
