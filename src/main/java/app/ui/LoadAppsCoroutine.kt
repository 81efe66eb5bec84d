package app.ui

import android.content.Intent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import net.raltatia.anti_autosleep.model.App
import net.raltatia.anti_autosleep.ui.ActivityMain

/**
 * Suspend block, run on the IO dispatcher, that lists the launchable apps by name, each switched
 * on when its package is in the stored set `enable_package_name`. [completion] is the continuation
 * slot of the compiled form; each block starts fresh.
 */
class LoadAppsCoroutine(val activity: ActivityMain, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> List<App> {
    override suspend fun invoke(scope: CoroutineScope): List<App> {
        val packageManager = activity.packageManager
        // The stored set is only read here, so it needs no copy.
        val enabled = activity.mPrefs.preferences.getStringSet("enable_package_name", emptySet())!!
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // An app with several launcher activities gives one row, by package name; sorting on the
        // lowercase name keeps case from splitting the order.
        return packageManager.queryIntentActivities(launcherIntent, 0)
            .map { it.activityInfo.applicationInfo }
            .distinctBy { it.packageName }
            .map {
                // Label and icon load here, once per app, on the IO dispatcher.
                App(it.loadLabel(packageManager).toString(), it.packageName, it.loadIcon(packageManager),
                    it.packageName in enabled)
            }
            .sortedBy { it.appName.lowercase() }
    }
}
