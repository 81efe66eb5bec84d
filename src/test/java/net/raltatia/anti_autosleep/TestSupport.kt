package net.raltatia.anti_autosleep

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.google.android.gms.ads.MobileAds
import net.raltatia.anti_autosleep.service.ServiceAppMonitor
import net.raltatia.anti_autosleep.service.ServiceManualOverlay
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the tests. */
object TestSupport {
    /**
     * A getter, so each read returns the application of the test that is running.
     */
    val app get() = RuntimeEnvironment.getApplication()

    val prefs: SharedPreferences get() = PreferenceManager.getDefaultSharedPreferences(app)

    /** Runs the main looper, letting background work come back, until [done] holds (a few rounds without it). */
    fun settle(done: (() -> Boolean)? = null) {
        // Without a condition: ten rounds of about 20 ms. With one: up to 250 rounds, about five
        // seconds.
        for (i in 0 until if (done == null) 10 else 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return
            // Gives background threads time to post their results back to the main looper.
            Thread.sleep(20)
        }
        // Checked once more after the last round, so a wait that runs out fails with a message
        // instead of passing quietly.
        if (done != null) assertTrue("condition not reached", done())
    }

    /**
     * Makes the process state fresh, as at a new process start: static state of the last test's
     * application goes, and the manifest's start-up provider runs (Robolectric makes providers
     * only when asked), so that WorkManager is set up from the manifest.
     */
    fun startProviders() {
        // Stopping the old monitor's executor keeps its polls from posting into the next test.
        ServiceAppMonitor.instance?.executor?.shutdownNow()
        ServiceAppMonitor.instance = null
        ServiceManualOverlay.instance = null
        // Clears WorkManager's static instances so that the next setup builds one for this test's
        // application.
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        MobileAds::class.java.getDeclaredField("status").apply { isAccessible = true }.set(null, null)
        // Asking for the start-up provider makes Robolectric create it. The client is needed only
        // for that, so it is closed at once.
        app.contentResolver.acquireContentProviderClient("net.raltatia.anti_autosleep.androidx-startup")!!.close()
    }

    /** Installs a launchable app with a label. */
    fun installApp(packageName: String, label: String) {
        val packageManager = shadowOf(app.packageManager)
        val appInfo = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
        }
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = appInfo
        })
        val component = ComponentName(packageName, "$packageName.Main")
        // The launcher activity gets the same application info, so it shows the label.
        packageManager.addActivityIfNotPresent(component).applicationInfo = appInfo
        // MAIN together with LAUNCHER is what makes the package show up as launchable.
        packageManager.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
