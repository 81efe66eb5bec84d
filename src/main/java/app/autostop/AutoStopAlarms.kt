/*
 * Schedules and cancels an alarm-clock alarm that starts the given service in the foreground after
 * a delay in minutes, taken from the default shared preferences. Both scheduling and cancelling
 * build the alarm's operation through createAutoStopIntent. That gives them equal PendingIntents
 * (same component, action, data URI and request code 0), which is what lets a cancel find the
 * alarm set earlier. Failures are printed and swallowed, so callers never see an exception.
 */
package app.autostop

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.ui.ActivitySetting
import java.util.concurrent.TimeUnit
import android.preference.PreferenceManager

object AutoStopAlarms {
    @JvmField
    val autoStopUri: Uri = Uri.parse("alarm://anti_autosleep.example")

    @JvmStatic
    fun scheduleAutoStop(context: Context, serviceClass: Class<*>) {
        try {
            val preferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE)

            // The preference is stored as a string, so "30" becomes 30. A non-numeric value, or a
            // stored null hitting the non-null assertion, throws and lands in the catch below.
            val duration = preferences.getString("auto_stop", context.getString(R.string.default_auto_stop))!!.toInt()

            if (duration > 0) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

                // Wall-clock time, as AlarmClockInfo expects: 30 minutes gives now plus 1,800,000
                // ms.
                val triggerAtMillis = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(duration.toLong())

                // Tapping the alarm clock entry opens the settings screen.
                val intent = Intent(context, ActivitySetting::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }

                val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                val alarmInfo = AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent)
                // An equal PendingIntent replaces any alarm already set, so calling this again
                // reschedules rather than adding a second alarm.
                alarmManager.setAlarmClock(alarmInfo, createAutoStopIntent(context, serviceClass))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun cancelAutoStop(context: Context, serviceClass: Class<*>) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Matching is by intent equality, so serviceClass must be the class that was passed
            // when scheduling.
            alarmManager.cancel(createAutoStopIntent(context, serviceClass))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun createAutoStopIntent(context: Context, serviceClass: Class<*>): PendingIntent {
        val intent = Intent(context, serviceClass).apply {
            action = "anti_autosleep.example.action.AUTO_STOP"
            data = Uri.withAppendedPath(autoStopUri, 0.toString())
        }

        // A service started this way must promote itself to the foreground shortly after it
        // starts, or the system stops it.
        return PendingIntent.getForegroundService(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
