package actions

import android.content.Context
import companions.ActivityMainCompanion
import kotlin.coroutines.Continuation
import prefs.PrefsHolder

/**
 * Suspend block of the restart receiver: starts the app monitor again when the user left it
 * enabled. [completion] is the continuation slot of the compiled form; each block starts fresh.
 */
class RestartAction(val context: Context, completion: Continuation<Unit>?) : suspend () -> Unit {
    override suspend fun invoke() {
        // A missing flag reads as false, so the monitor restarts only after the user enabled it.
        if (PrefsHolder(context).preferences.getBoolean("is_enabled", false)) {
            // Passing true replaces any pending run of the monitor worker.
            ActivityMainCompanion.startAppMonitor(context, true)
        }
    }
}
