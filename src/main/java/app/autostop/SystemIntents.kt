/*
 * Launches outside screens (store pages, the privacy policy, battery-optimization and overlay
 * settings) and plays a one-shot vibration. Each screen launch suppresses the transition animation
 * through overrideTransition, and each catches and prints any exception, for example when no
 * activity can handle the intent. Checks on Build.VERSION pick the newer platform API where it
 * exists and the deprecated one otherwise.
 */
package app.autostop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.ui.ActivityMain
import android.preference.PreferenceManager

object SystemIntents {
    @JvmStatic
    fun overrideTransition(activity: Activity, enter: Boolean) {
        // From API 34 the override is registered per direction: enter picks the open transition,
        // otherwise close. Zero for both animation resources means no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            activity.overrideActivityTransition(
                if (enter) Activity.OVERRIDE_TRANSITION_OPEN else Activity.OVERRIDE_TRANSITION_CLOSE,
                0,
                0
            )
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        }
    }

    @JvmStatic
    fun openMarketApp(activity: FragmentActivity, packageName: String) {
        try {
            // The string resource is a format template, and packageName is substituted into its
            // placeholder.
            val marketUrl = activity.getString(R.string.url_market_app).format(packageName)
            val uri = Uri.parse(marketUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
            // Called right after startActivity so that the override applies to the launch that
            // just happened.
            overrideTransition(activity, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openDeveloperPage(activity: FragmentActivity, developerId: String) {
        try {
            // Same template approach as openMarketApp, with developerId filling the placeholder.
            val developerUrl = activity.getString(R.string.url_market_developer).format(developerId)
            val uri = Uri.parse(developerUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
            overrideTransition(activity, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun openPrivacyPolicy(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_privacy_policy)))
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
            // Only an Activity can override its transition, so other contexts keep the default
            // animation.
            if (context is Activity) {
                overrideTransition(context, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun requestBatteryExemption(activity: ActivityMain) {
        // The prompt appears only while "is_enabled" is true; a missing key counts as false.
        if (activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), Context.MODE_PRIVATE).getBoolean("is_enabled", false)) {
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager

            try {
                // Skipped once the app is already exempt, so the system dialog is not shown again.
                // The package URI tells the dialog which app to exempt.
                if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:${activity.packageName}")
                    activity.startActivity(intent)
                    overrideTransition(activity, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun openOverlaySettings(activity: FragmentActivity) {
        try {
            // The package URI opens the overlay permission page for this app instead of the
            // general list.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
            overrideTransition(activity, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun vibrate(context: Context, duration: Long) {
        // A zero or negative duration does nothing, which also keeps createOneShot away from
        // durations it rejects.
        if (duration > 0) {
            // From API 31 the default vibrator comes from VibratorManager; older versions read the
            // vibrator service directly.
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

            // DEFAULT_AMPLITUDE leaves the strength to the device.
            val effect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)

            // From API 33 the notification usage is given through VibrationAttributes; earlier
            // versions express the same usage through AudioAttributes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                vibrator.vibrate(
                    effect,
                    VibrationAttributes.Builder().setUsage(VibrationAttributes.USAGE_NOTIFICATION).build()
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(
                    effect,
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                )
            }
        }
    }
}
