package actions

import android.content.Intent
import kotlin.coroutines.Continuation
import net.raltatia.anti_autosleep.service.ServiceAppMonitor

/**
 * Suspend block of the dismissed receiver: puts the monitor's notification back while the monitor
 * runs. [completion] is the continuation slot of the compiled form; each block starts fresh.
 */
class DismissedReceiverAction(val intent: Intent, completion: Continuation<Unit>?) : suspend () -> Unit {
    override suspend fun invoke() {
        // With no running monitor, nothing is posted, so a dismissal after the service stops stays
        // dismissed.
        ServiceAppMonitor.instance?.showNotification()
    }
}
