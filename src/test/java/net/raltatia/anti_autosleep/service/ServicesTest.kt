/*
 * Robolectric tests for the app monitor service, the manual overlay service, the command and
 * shortcut activities and the start-up paths. Each test starts from a fresh process state, sets
 * preferences, fakes a foreground app by adding a usage event, builds the service, and then waits
 * on the main looper with settle, or on the monitor's executor, before reading results. Whether
 * the screen is kept on is read from the overlay views and their keep-screen-on flag, not from the
 * service's fields alone.
 */
package net.raltatia.anti_autosleep.service

import android.app.AlarmManager
import android.app.Activity
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.VibratorManager
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.work.WorkManager
import java.time.Duration
import net.raltatia.anti_autosleep.TestSupport.app
import net.raltatia.anti_autosleep.TestSupport.prefs
import net.raltatia.anti_autosleep.TestSupport.settle
import net.raltatia.anti_autosleep.TestSupport.startProviders
import net.raltatia.anti_autosleep.receiver.ReceiverDismissed
import net.raltatia.anti_autosleep.ui.ActivityCommand
import net.raltatia.anti_autosleep.ui.ActivityDummy
import net.raltatia.anti_autosleep.ui.ActivityShortcutManualOverlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * Prefix of the command actions; tests append a command name such as SWITCH_KEEP_SCREEN.
     */
    private val monitorAction = "net.raltatia.anti_autosleep.action."

    /**
     * Resets static state and reruns the start-up provider before each test, so services and
     * WorkManager from one test don't carry into the next.
     */
    @Before
    fun freshProcess() = startProviders()

    /**
     * Idles the main looper first so overlays added or removed by posted work are in place, then
     * reports whether any overlay window has FLAG_KEEP_SCREEN_ON set.
     */
    private fun keepsScreenOn(): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return WindowManagerGlobal.getInstance().windowViews.any { overlay ->
            ((overlay.layoutParams as WindowManager.LayoutParams).flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
        }
    }

    /**
     * Adds an ACTIVITY_RESUMED usage event for the package, stamped now, which the monitor's next
     * poll reads as the app in front.
     */
    private fun bringToFront(packageName: String) {
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis()).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build())
        // A poll reads the events before its own time.
        Thread.sleep(2)
    }

    /**
     * create runs onCreate; in auto mode this starts polling on the executor, and in mode 1 it
     * turns keep-awake on at once.
     */
    private fun monitor(): ServiceAppMonitor = Robolectric.buildService(ServiceAppMonitor::class.java).create().get()

    /** Waits until the polls that are due have queued their results on the main thread. */
    private fun pollsQueued(monitor: ServiceAppMonitor) = monitor.executor!!.submit {}.get()

    /**
     * Builds only as far as onCreate; the command activity handles its action there, and the
     * switch command finishes the activity at once.
     */
    private fun command(action: String): Activity =
        Robolectric.buildActivity(ActivityCommand::class.java, Intent(monitorAction + action)).create().get()

    private fun alarmManager() = app.getSystemService(AlarmManager::class.java)

    @Test
    fun monitorKeepsTheScreenOnExactlyWhileAnEnabledAppIsInFront() {
        // Only packages in this set turn keep-awake on when they come to the front.
        prefs.edit().putStringSet("enable_package_name", setOf("com.example.maps")).commit()
        bringToFront("com.example.maps")
        val monitor = monitor()
        settle { monitor.keepAwake }
        assertEquals("com.example.maps", monitor.foregroundPackage)
        assertTrue(keepsScreenOn())
        // Starting to keep the screen on also sets the vibrator going.
        assertTrue(shadowOf(app.getSystemService(VibratorManager::class.java).defaultVibrator).isVibrating)
        // Another app in front turns keep-awake off on a later poll.
        bringToFront("com.example.clock")
        settle { !monitor.keepAwake }
        assertFalse(keepsScreenOn())
        val notification = shadowOf(monitor).lastForegroundNotification
        assertEquals("anti_autosleep", notification.channelId)
        assertEquals("App monitor", app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("anti_autosleep").name)
        // The notification's first action is a pending intent for the switch command, the same
        // action the command activity handles.
        assertEquals(monitorAction + "SWITCH_KEEP_SCREEN",
            shadowOf(notification.actions[0].actionIntent).savedIntent.action)
    }

    @Test
    fun switchCommandPausesAndResumesTheMonitor() {
        prefs.edit().putStringSet("enable_package_name", setOf("com.example.maps")).commit()
        bringToFront("com.example.maps")
        val monitor = monitor()
        // Waits until the first poll's result is queued on the main thread but not yet run, so the
        // pause below meets a pending result.
        pollsQueued(monitor)
        assertTrue(command("SWITCH_KEEP_SCREEN").isFinishing)
        assertFalse(monitor.active)
        // Pausing shuts polling down and drops the executor; resuming makes a new one.
        assertNull(monitor.executor)
        // The queued result of a poll made before the pause doesn't act after it.
        assertFalse(keepsScreenOn())
        assertFalse(monitor.keepAwake)
        command("SWITCH_KEEP_SCREEN")
        assertTrue(monitor.active)
        assertNotNull(monitor.executor)
    }

    @Test
    fun manualModeKeepsTheScreenOnWithoutPolling() {
        // Mode 1 keeps the screen on from creation without any polling.
        prefs.edit().putInt("mode", 1).commit()
        val monitor = monitor()
        assertTrue(monitor.keepAwake)
        assertTrue(keepsScreenOn())
        assertNull(monitor.executor)
    }

    @Test
    fun unlockRestartsPollingInAutoModeAndScreenOffStopsIt() {
        val monitor = monitor()
        // Screen off stops polling; the receiver runs on the main looper, so settle waits for the
        // executor to be cleared.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        settle { monitor.executor == null }
        // Marks the monitor inactive so the unlock below must make it active again as well as
        // restart polling.
        monitor.active = false
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        settle { monitor.executor != null }
        assertTrue(monitor.active)
    }

    @Test
    fun unlockInManualModeRestoresOnlyAWantedKeepAwake() {
        prefs.edit().putInt("mode", 1).commit()
        val monitor = monitor()
        // Turns keep-awake off so the first unlock finds nothing wanted and must add no overlay.
        monitor.stopKeepAwake()
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        settle()
        assertFalse(keepsScreenOn())
        // Setting the wanted state without an overlay lets the second unlock show that unlock
        // restores it.
        monitor.keepAwake = true
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        settle { keepsScreenOn() }
    }

    @Test
    fun manualOverlayShortcutStartsAndStopsTheOverlay() {
        // The first launch with no overlay running asks for the overlay service and toasts; the
        // service is then built by hand, since Robolectric only records a service start.
        Robolectric.buildActivity(ActivityShortcutManualOverlay::class.java, Intent(Intent.ACTION_MAIN)).create()
        assertEquals(ServiceManualOverlay::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("The screen stays on until you stop it.", ShadowToast.getTextOfLatestToast())
        val overlay = Robolectric.buildService(ServiceManualOverlay::class.java).create().get()
        assertTrue(keepsScreenOn())
        // A second launch while the overlay runs removes it instead, and the service stops itself.
        Robolectric.buildActivity(ActivityShortcutManualOverlay::class.java, Intent(Intent.ACTION_MAIN)).create()
        assertEquals("The screen may sleep again.", ShadowToast.getTextOfLatestToast())
        assertFalse(keepsScreenOn())
        assertTrue(shadowOf(overlay).isStoppedBySelf)
    }

    @Test
    fun stopCommandStopsTheOverlay() {
        val overlay = Robolectric.buildService(ServiceManualOverlay::class.java).create().get()
        // The stop command reaches the running overlay through the command activity.
        command("STOP_KEEP_SCREEN")
        assertFalse(keepsScreenOn())
        assertTrue(shadowOf(overlay).isStoppedBySelf)
    }

    @Test
    fun createShortcutReturnsTheShortcutIntent() {
        // ACTION_CREATE_SHORTCUT makes the activity return a shortcut as its result rather than
        // toggle the overlay.
        val activity = Robolectric.buildActivity(ActivityShortcutManualOverlay::class.java,
            Intent(Intent.ACTION_CREATE_SHORTCUT)).create().get()
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Manual overlay", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        @Suppress("DEPRECATION")
        val target = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(Intent.ACTION_MAIN, target.action)
        assertEquals(ActivityShortcutManualOverlay::class.java.name, target.component!!.className)
        @Suppress("DEPRECATION")
        val icon = result.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)!!
        // The icon is given by its full resource name: package, type and entry.
        assertEquals("net.raltatia.anti_autosleep:mipmap/ic_launcher_manual_overlay", icon.resourceName)
    }

    @Test
    fun otherActionsPinTheShortcut() {
        // Any other action pins the shortcut through ShortcutManager; exactly one pinned shortcut
        // is expected.
        Robolectric.buildActivity(ActivityShortcutManualOverlay::class.java, Intent("other")).create()
        val pinned = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("Manual overlay", pinned.shortLabel)
        assertEquals(Intent.ACTION_MAIN, pinned.intent!!.action)
    }

    @Test
    fun restartGoesHomeThenStartsTheMonitorAfterTheDelay() {
        // The delay is stored as a string of milliseconds.
        prefs.edit().putString("delay_time", "3000").commit()
        command("RESTART")
        // The restart command first sends the user to the home screen.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        val work = WorkManager.getInstance(app)
        // After 2900 ms of the 3000 ms delay no unique work exists yet; the last 100 ms brings it
        // to one entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(work.getWorkInfosForUniqueWork("WorkerAppMonitor").get().isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, work.getWorkInfosForUniqueWork("WorkerAppMonitor").get().size)
    }

    @Test
    fun autoStopAlarmFollowsTheKeepAwakeAndStopsIt() {
        // auto_stop counts minutes: 5 gives an alarm about 300000 ms after the monitor starts, and
        // the range below allows one second of slack.
        prefs.edit().putStringSet("enable_package_name", setOf("com.example.maps")).putString("auto_stop", "5").commit()
        bringToFront("com.example.maps")
        val before = System.currentTimeMillis()
        val monitor = monitor()
        settle { monitor.keepAwake }
        val alarm = alarmManager().nextAlarmClock!!
        assertTrue(alarm.triggerTime - before in 300_000L..301_000L)
        // The alarm's operation is a pending intent aimed back at the monitor service with the
        // auto-stop action.
        val stop = shadowOf(shadowOf(alarmManager()).nextScheduledAlarm!!.operation).savedIntent
        assertEquals("anti_autosleep.example.action.AUTO_STOP", stop.action)
        assertEquals(ServiceAppMonitor::class.java.name, stop.component!!.className)
        // The next poll's result is still queued when the alarm fires, and doesn't act after it.
        Thread.sleep(1000)
        pollsQueued(monitor)
        // Delivering the alarm's intent by hand runs the stop path: the overlay goes, keep-awake
        // is off and the alarm clock is cancelled.
        monitor.onStartCommand(stop, 0, 1)
        assertFalse(keepsScreenOn())
        assertFalse(monitor.keepAwake)
        assertNull(alarmManager().nextAlarmClock)
    }

    @Test
    fun autoStopZeroSetsNoAlarm() {
        // With auto_stop 0, keep-awake still starts in mode 1 but no alarm is set.
        prefs.edit().putInt("mode", 1).putString("auto_stop", "0").commit()
        monitor()
        assertTrue(keepsScreenOn())
        assertNull(alarmManager().nextAlarmClock)
    }

    @Test
    fun processStartEnqueuesTheWorkerWhichStartsTheMonitor() {
        prefs.edit().putBoolean("is_enabled", true).commit()
        // Running the application's onCreate again with monitoring enabled, as at process start,
        // leads through the enqueued worker to a start of the monitor; settle waits for the worker
        // to run.
        app.onCreate()
        settle { shadowOf(app).peekNextStartedService() != null }
        assertEquals(ServiceAppMonitor::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun bootRestartsAnEnabledMonitor() {
        prefs.edit().putBoolean("is_enabled", true).commit()
        // Boot completed with monitoring enabled ends in the same service start.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle { shadowOf(app).peekNextStartedService() != null }
        assertEquals(ServiceAppMonitor::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun dismissedNotificationComesBackWhileTheMonitorRuns() {
        val monitor = monitor()
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Cancels the foreground notification so that its return can be seen.
        notifications.cancelAll()
        // The broadcast to the dismissed receiver posts the notification again, and the monitor
        // stays active.
        app.sendBroadcast(Intent(app, ReceiverDismissed::class.java))
        settle { shadowOf(notifications).allNotifications.isNotEmpty() }
        assertTrue(monitor.active)
    }

    @Test
    fun dummyActivityFinishesAtOnce() {
        // The dummy activity is already finishing once onCreate returns.
        assertTrue(Robolectric.buildActivity(ActivityDummy::class.java).create().get().isFinishing)
    }
}
