package net.raltatia.anti_autosleep.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.raltatia.anti_autosleep.R;

/**
 * Keeps the screen on from its start until it is stopped, the user's manual overlay. Runs in the
 * foreground with a notification whose action stops it.
 */
public final class ServiceManualOverlay extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while the service is alive.
     * Other code reaches the running overlay through it.
     */
    public static ServiceManualOverlay instance;
    private KeepScreenOverlay overlay;

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound: returning null refuses every bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        overlay = new KeepScreenOverlay(this);
        KeepScreenOverlay.startForeground(this, 2, R.string.str_manual_overlay,
                "net.raltatia.anti_autosleep.action.STOP_KEEP_SCREEN", R.string.str_stop, null);
        overlay.show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the auto-stop action ends the service. A start with any other action, or none,
        // leaves the overlay up.
        if (intent != null && "anti_autosleep.example.action.AUTO_STOP".equals(intent.getAction())) {
            stopOverlay(true);
        }
        // If the process is killed, the system does not restart the service, so the overlay stays
        // down until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overlay.hide();
        instance = null;
    }

    /** Takes the overlay down; with stopService the service ends as well. */
    public void stopOverlay(boolean stopService) {
        overlay.hide();
        if (stopService) {
            stopSelf();
        }
    }
}
