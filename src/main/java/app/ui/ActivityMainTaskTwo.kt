/*
 * Wraps an ActivityMain into a suspend lambda that invokes loadAppList, with the scope argument
 * ignored.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import net.raltatia.anti_autosleep.ui.ActivityMain

class ActivityMainTaskTwo(val activity: ActivityMain) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.loadAppList()
    }
}
