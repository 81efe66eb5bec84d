/*
 * Handles clicks on the settings screen by action. Action 0 opens overlay settings through
 * SystemIntents, and 1 delegates to SettingFragment.openUsageAccess. Any other value opens the
 * system page for the "anti_autosleep" notification channel, creating the channel first if it is
 * missing. Whichever branch runs, the click is reported as handled.
 */
package app.ui

import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import app.autostop.SystemIntents
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.ui.ActivitySetting

// Shared click listener of the setting screen; action selects which preference is handled
class PreferenceClickHandler(
    val settingFragment: ActivitySetting.SettingFragment,
    val action: Int
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (action) {
            0 -> {
                SystemIntents.openOverlaySettings(settingFragment.mActivity)
            }
            1 -> ActivitySetting.SettingFragment.openUsageAccess(settingFragment, preference)
            else -> {
                try {
                    val mActivity = settingFragment.mActivity
                    val systemService = mActivity.getSystemService(Context.NOTIFICATION_SERVICE)
                            as android.app.NotificationManager
                    // The channel is created only when absent, so the settings page has a channel
                    // to show, and an existing channel is left as the user configured it.
                    if (systemService.getNotificationChannel("anti_autosleep") == null) {
                        // The channel uses default importance but has no sound, vibration, lights
                        // or badge, and it is hidden on the lock screen.
                        val notificationChannel = android.app.NotificationChannel(
                            "anti_autosleep",
                            mActivity.getString(R.string.channel_name_app_monitor),
                            android.app.NotificationManager.IMPORTANCE_DEFAULT
                        )
                        notificationChannel.setSound(null, null)
                        notificationChannel.enableVibration(false)
                        notificationChannel.enableLights(false)
                        notificationChannel.setShowBadge(false)
                        notificationChannel.setLockscreenVisibility(
                            android.app.Notification.VISIBILITY_SECRET
                        )
                        systemService.createNotificationChannel(notificationChannel)
                    }
                    val intent = Intent(
                        android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                    )
                    // NEW_TASK together with CLEAR_TASK starts the settings page in a fresh task,
                    // clearing any existing task for it.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    // The channel id and the package name together pick which app's channel page
                    // opens.
                    intent.putExtra(
                        android.provider.Settings.EXTRA_CHANNEL_ID,
                        "anti_autosleep"
                    )
                    intent.putExtra(
                        android.provider.Settings.EXTRA_APP_PACKAGE,
                        mActivity.getPackageName()
                    )
                    mActivity.startActivity(intent)
                    // This runs only when startActivity returned without throwing.
                    SystemIntents.overrideTransition(mActivity, true)
                } catch (e: Exception) {
                    // Any failure here, such as no activity handling the intent, is only printed,
                    // and the click still counts as handled.
                    e.printStackTrace()
                }
            }
        }
        // Returning true marks the click as consumed for every action value.
        return true
    }
}
