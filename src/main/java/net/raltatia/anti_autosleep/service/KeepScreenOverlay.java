/*
 * Shows and hides an invisible overlay window for its owning service, and builds the foreground
 * notification that both services post. show() and hide() are paired through the view field: only
 * a window that was added is removed, and the auto-stop alarm is scheduled and cancelled with it.
 * startForeground() is static and needs no overlay instance; it creates the silent channel, then
 * posts the ongoing notification.
 */
package net.raltatia.anti_autosleep.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;

import app.autostop.AutoStopAlarms;

import net.raltatia.anti_autosleep.R;
import net.raltatia.anti_autosleep.ui.ActivityCommand;

/**
 * The overlay window that keeps the screen on for a service: a 1x1 view with FLAG_KEEP_SCREEN_ON
 * over other apps. The auto-stop alarm, aimed at the service, follows the overlay.
 */
public final class KeepScreenOverlay {
    /**
     * Used both when creating the channel and when building the notification; creating an existing
     * channel again leaves it in place.
     */
    public static final String CHANNEL_ID = "anti_autosleep";
    private final Service service;
    /**
     * Non-null exactly while the window is attached; show and hide use it as the showing flag.
     */
    private View view;

    public KeepScreenOverlay(Service service) {
        this.service = service;
    }

    /** Returns true when the overlay was not showing and is showing now. */
    public boolean show() {
        // A second show while showing adds no window and schedules no second alarm.
        if (view != null) {
            return false;
        }
        // Not focusable and not touchable, so keys and touches go to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        View overlayView = new View(service);
        try {
            // Without the overlay permission the window is refused and the screen is not kept on.
            service.getSystemService(WindowManager.class).addView(overlayView, params);
        } catch (Exception e) {
            e.printStackTrace();
            // The view field stays null, so a later show() tries again and hide() does nothing.
            return false;
        }
        // Set only after addView succeeds, so hide never removes a window that was not added.
        view = overlayView;
        // Scheduled only when a window was really added, matching the cancel in hide().
        AutoStopAlarms.scheduleAutoStop(service, service.getClass());
        return true;
    }

    public void hide() {
        if (view != null) {
            // Cleared after removal, so a repeated hide, as in onDestroy after stopOverlay, does
            // nothing.
            service.getSystemService(WindowManager.class).removeView(view);
            view = null;
            AutoStopAlarms.cancelAutoStop(service, service.getClass());
        }
    }

    /**
     * Runs the service in the foreground with its notification, whose action sends commandAction
     * to ActivityCommand.
     */
    public static void startForeground(Service service, int id, int text, String commandAction, int actionLabel,
                                       PendingIntent deleteIntent) {
        NotificationManagerCompat.from(service).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(service.getString(R.string.channel_name_app_monitor))
                        .setSound(null, null)
                        .setVibrationEnabled(false)
                        .setLightsEnabled(false)
                        .setShowBadge(false)
                        .build());
        // Both services use request code 0, but their action strings differ, so their
        // PendingIntents stay apart while FLAG_UPDATE_CURRENT refreshes an existing one.
        Intent command = new Intent(service, ActivityCommand.class).setAction(commandAction);
        // Ongoing, so it cannot be swiped away where the platform honours that; the delete intent,
        // null for the manual overlay, fires when it is dismissed anyway.
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_service_running)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(text))
                .addAction(0, service.getString(actionLabel), PendingIntent.getActivity(service, 0, command,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(deleteIntent)
                .setOngoing(true)
                .build();
        ServiceCompat.startForeground(service, id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
