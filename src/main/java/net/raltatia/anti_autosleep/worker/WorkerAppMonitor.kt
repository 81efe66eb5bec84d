/*
 * Makes sure the app monitoring service is running whenever this work runs. doWork starts
 * ServiceAppMonitor as a foreground service only while its static instance is null, and it reports
 * success in either case. getForegroundInfo provides the notification WorkManager shows when the
 * work runs in the foreground. On first use it creates a quiet, low-importance channel for that
 * notification.
 */
package net.raltatia.anti_autosleep.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.service.ServiceAppMonitor

/**
 * アプリ監視サービスを起動するWorker
 */
class WorkerAppMonitor(val appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // サービスが動作していなければ起動する
        if (ServiceAppMonitor.instance == null) {
            // The start request is made on the IO dispatcher rather than the worker's default
            // context.
            withContext(Dispatchers.IO) {
                appContext.startForegroundService(Intent(appContext, ServiceAppMonitor::class.java))
            }
        }
        // Success is returned whether the service was started now or was already running, so a
        // failed start is not retried by WorkManager.
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "net.raltatia.anti_autosleep.WorkerAppMonitor"
        val channelName = appContext.getString(R.string.channel_name_worker_app_monitor)
        // The channel is created only if no channel exists with this ID, so its settings are fixed
        // on first creation.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val notificationChannel = android.app.NotificationChannel(channelId, channelName,
                android.app.NotificationManager.IMPORTANCE_LOW)
            // Sound, vibration, lights and the badge are turned off, and the notification is
            // hidden on the lock screen.
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET;
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val doNothingIntent = android.content.Intent()
        // The content intent wraps an empty Intent. FLAG_IMMUTABLE is needed for PendingIntents on
        // recent Android versions.
        val doNothingPendingIntent: PendingIntent =
            PendingIntent.getActivity(appContext, 0, doNothingIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The notification is ongoing, so the user cannot swipe it away, and it has a fixed
        // timestamp of 0.
        val notification = NotificationCompat.Builder(appContext, channelId)
            .setSmallIcon(R.drawable.ic_service_running)
            .setContentTitle(appContext.getString(R.string.app_name))
            .setContentText(appContext.getString(R.string.msg_service_running))
            .setContentIntent(doNothingPendingIntent)
            .setWhen(0)
            .setOngoing(true)
            .build()

        // WorkManager uses 99 as the notification ID for this foreground work.
        return@getForegroundInfo ForegroundInfo(99, notification)
    }
}
