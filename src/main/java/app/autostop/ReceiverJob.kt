package app.autostop

import android.content.BroadcastReceiver

/** Runs [action] and finishes [pendingResult] afterwards, also when [action] fails. */
class ReceiverJob(
    private val action: suspend () -> Unit,
    private val pendingResult: BroadcastReceiver.PendingResult
) {
    /**
     * Calling finish in finally ends the broadcast even when action throws; the exception still
     * propagates.
     */
    suspend operator fun invoke() {
        try {
            action()
        } finally {
            pendingResult.finish()
        }
    }
}
