/*
 * Binds an Action and a Uri into a suspend lambda that forwards the Uri to sendUri and ignores the
 * scope.
 */
package app.input

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class UriSuspendCall(val action: Action, val uri: Uri) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        action.coroutines.sendUri(uri)
    }
}
