/*
 * Blinks the flash on the service's worker thread while the static flashing flag stays true, with
 * each on phase and off phase lasting blinkDelay ms. A caller sets the delay and the flag before
 * starting the service, and clears the flag to stop it. The flag is checked again between the
 * phases, so clearing it ends the loop after the current sleep, once the light has been turned
 * off.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.app.IntentService;
import android.content.Intent;

public class FlashLightService extends IntentService {
    private static volatile boolean flashing;
    private static int blinkDelay;

    public FlashLightService() {
        super("FlashLightService");
    }

    /**
     * Set continuous flashing state.
     */
    public static void setFlashing(boolean isFlashing) {
        FlashLightService.flashing = isFlashing;
    }

    /**
     * Set the delay between flash changes, in milliseconds.
     */
    public static void setBlinkDelay(int delayMillis) {
        FlashLightService.blinkDelay = delayMillis;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            while (flashing) {
                FlashLightController.turnOn(this);
                Thread.sleep(blinkDelay);
                FlashLightController.turnOff();
                if (flashing) Thread.sleep(blinkDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
