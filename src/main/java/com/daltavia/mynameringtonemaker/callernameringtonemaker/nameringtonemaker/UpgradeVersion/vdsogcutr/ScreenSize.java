package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.UpgradeVersion.vdsogcutr;

/**
 * Holds the screen size that the home screens measure, in pixels. The home screens share the one
 * holder that getInstance() returns.
 */
public class ScreenSize {
    private static ScreenSize instance;

    public int width;
    public int height;

    public static ScreenSize getInstance() {
        if (instance == null) {
            instance = new ScreenSize();
        }
        return instance;
    }
}
