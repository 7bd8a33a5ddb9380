/*
 * Keeps the camera flash lit as a torch from a started, foreground service. A Turn On intent posts
 * an ongoing notification and moves the service to the foreground, then opens the camera, attaches
 * a dummy preview texture, starts the preview and switches flash mode to torch. A Turn Off intent
 * removes the notification and stops the service, after which onDestroy stops the preview and
 * releases the camera. The camera is held in a static field, so the opening call and the onDestroy
 * that frees it share one reference.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.nameringtonemaker.callannouncer;

import android.app.Notification;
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

public class TorchDoLightDoServicerrt extends Service {
    private static Camera camera;
    private static Camera.Parameters cameraParams;
    private static boolean running;
    private static PowerManager.WakeLock wakeLock;
    private int blinkDelay = 100;
    private boolean flashEnabled = true;

    /**
     * Returning null means the service can only be started, never bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent, which a START_STICKY restart can deliver, makes getAction throw; the
            // outer catch logs it and START_STICKY is still returned, while any other action does
            // nothing.
            if (intent.getAction().equals("Turn On")) {
                try {
                    // Tapping the notification reopens Torch in a new, cleared task, where the
                    // Stop button sends Turn Off.
                    Intent intentIn = new Intent(this, Torch.class);
                    intentIn.setAction("android.intent.action.MAIN");
                    intentIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle("Torch")
                            .setTicker("Torch Started")
                            .setContentText("Press to stop Torch")
                            .setSmallIcon(R.drawable.appicon)
                            .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                    R.drawable.appicon), 128, 128, false))
                            .setContentIntent(PendingIntent.getActivity(this, 0, intentIn, 0))
                            .setOngoing(true)
                            .build();
                    // The notification step has its own try, so a failure there still lets the
                    // camera open below.
                    startForeground(11, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (wakeLock == null) {
                        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
                    }
                    // Camera.open opens the first back-facing camera and throws if the camera is
                    // held elsewhere; the catch below then logs it and no torch is lit.
                    camera = Camera.open();
                    try {
                        // A preview target is set before startPreview; from Ice Cream Sandwich on,
                        // a SurfaceTexture built on texture name 0 serves, so nothing is drawn on
                        // screen.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                            camera.setPreviewDisplay(null);
                        else
                            camera.setPreviewTexture(new SurfaceTexture(0));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Flash mode is set to torch once the preview is running.
                    camera.startPreview();
                    if (camera != null) {
                        cameraParams = camera.getParameters();
                        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(cameraParams);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("Turn Off")) {

                // stopForeground(true) also removes the ongoing notification; stopSelf then leads
                // to onDestroy, which frees the camera.
                stopForeground(true);
                stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            try {
                // The null check lets onDestroy run when no camera was opened, such as when only
                // Turn Off was sent; clearing the static reference lets a later Turn On open the
                // camera afresh.
                if (camera != null) {


                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
