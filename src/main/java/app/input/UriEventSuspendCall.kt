/*
 * Binds an Action, a Uri and an InputEvent into a suspend lambda that hands the Uri and event to
 * sendEvent; the scope is unused.
 */
package app.input

import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.CoroutineScope

class UriEventSuspendCall(
    val action: Action,
    val uri: Uri,
    val event: InputEvent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        action.coroutines.sendEvent(uri, event)
    }
}
