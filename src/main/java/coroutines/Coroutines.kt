package coroutines

import android.content.BroadcastReceiver
import app.autostop.ReceiverJob
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Coroutines {
    /**
     * Keeps the broadcast open with goAsync() while [action] runs on the main thread; the job
     * finishes the broadcast afterwards.
     */
    @JvmStatic
    fun launchAsync(receiver: BroadcastReceiver, action: suspend () -> Unit) {
        // goAsync is only valid here, while onReceive runs, before it returns.
        val job = ReceiverJob(action, receiver.goAsync())
        MainScope().launch { job() }
    }
}
