/*
 * A service that flashes SOS with the camera torch. Creating it starts a worker thread that opens
 * the camera, starts a preview on a dummy texture, and switches the flash until the volatile
 * running flag clears. A "Turn On" start makes the service foreground with a notification that
 * opens Torch. "Turn Off" removes that notification and stops the service, and onDestroy then
 * clears running. The camera, its parameters and the torch state are static, so they outlive a
 * single instance.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.R;

import java.io.IOException;

public class SOSDoLightgty extends Service {

    /**
     * Length of one Morse unit in milliseconds. Every pause in the pattern is a multiple of it.
     */
    private int sosDelay = 100;
    private static PowerManager.WakeLock wakeLock = null;
    private static Camera camera = null;
    private static Camera.Parameters cameraParams;
    private static boolean torchOn = false;
    /**
     * Volatile so the worker thread sees the false written by onDestroy on the main thread.
     */
    volatile boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Flashing begins as soon as the service is created, whatever action its start intent
            // carries.
            new SosFlashThread().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // On a sticky restart the intent is null. This call then throws, the outer catch
            // prints it, and no action runs.
            if (intent.getAction().equals("Turn On")) {
                try {
                    Intent notifIntent = new Intent(this, Torch.class);
                    notifIntent.setAction("android.intent.action.MAIN");
                    notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Notification id 11 stays ongoing. Tapping it opens Torch in a new task that
                    // replaces any existing one.
                    startForeground(11, new NotificationCompat.Builder(this)
                            .setContentTitle("SOS Torch")
                            .setTicker("SOS Torch Started")
                            .setContentText("Press to stop SOS Torch")
                            .setSmallIcon(R.drawable.appicon)
                            .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.appicon), 128, 128, false))
                            .setContentIntent(PendingIntent.getActivity(this, 0, notifIntent, 0))
                            .setOngoing(true).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("Turn Off")) {
                // Removes the notification as well. stopSelf leads to onDestroy, which is what
                // actually stops the thread.
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY: the system may recreate the service after it is killed, passing a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Cleared before the camera is touched so the loop can stop. The thread checks the
            // flag within one sosDelay.
            running = false;
            releaseCamera();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the static camera lets the next thread open a fresh one. Any exception, such as when
     * nothing is open, is only printed.
     */
    private static void releaseCamera() {
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Thread that blinks SOS with the camera flash while the service runs: three short, three
     * long, three short, then a pause, in units of sosDelay. It releases the camera when it stops.
     */
    final class SosFlashThread extends Thread {
        private int pollCount = 0;
        private int iterations = 0;

        private SosFlashThread() {
        }

        @Override
        public final void run() {
            try {
                try {
                    if (wakeLock == null) {
                        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
                    }

                    // Only opens the camera when none is held. The preview is given a target and
                    // started before any flash mode change.
                    if (camera == null) {
                        camera = Camera.open();
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                                camera.setPreviewDisplay(null);
                            else
                                camera.setPreviewTexture(new SurfaceTexture(0));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        camera.startPreview();
                    }

                    // Also ends once releaseCamera has set camera to null.
                    while (running && camera != null) {
                        // Each flash is two switches, on then off; the fourth to sixth flashes are
                        // the long ones.
                        for (iterations = 0; iterations < 18 && running; iterations++) {
                            cameraParams = camera.getParameters();
                            cameraParams.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParams);
                            torchOn = !torchOn;
                            // Pauses after each switch, in units of sosDelay. An off switch waits
                            // 1 unit. An on switch waits 3 units at even iterations 6, 8 and 10,
                            // and 1 unit otherwise. The three short flashes take 6 units, the
                            // three long ones 12, and the last three short ones 6 more. After 18
                            // switches torchOn is false again, so each cycle starts with an on
                            // switch.
                            pause(torchOn && iterations >= 6 && iterations < 12 ? 3 : 1);
                        }
                        // Adds a 6-unit gap, making a full cycle 30 units, or 3000 ms at a 100 ms
                        // sosDelay.
                        pause(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached even after an exception in the loop. torchOn is reset so the next
                // thread's first switch turns the flash on.
                releaseCamera();
                torchOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Waits units times sosDelay, one sosDelay at a time, while the service runs.
         */
        private void pause(int units) throws InterruptedException {
            // Sleeping one unit at a time means a stop takes effect within 100 ms, instead of
            // after the full 300 or 600 ms wait.
            for (pollCount = 0; pollCount < units && running; pollCount++) {
                Thread.sleep(sosDelay);
            }
        }
    }
}
