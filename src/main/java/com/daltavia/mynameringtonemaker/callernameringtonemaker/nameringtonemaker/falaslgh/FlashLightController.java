package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.falaslgh;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Switches the camera flash to torch and back, for the flash alerts. The camera stays open only
 * while the flash is on.
 */
@SuppressWarnings("deprecation")
public class FlashLightController {
    private static Camera camera;

    public static void turnOn(Context context) {
        if (camera == null) {
            camera = Camera.open();
            try {
                // The flash is driven through a camera preview, which needs a target.
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    public static void turnOff() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
