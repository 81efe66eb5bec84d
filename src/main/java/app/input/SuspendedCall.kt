/*
 * Adapts an Action into a suspend lambda that returns its coroutines.awaitResult() value and
 * ignores the scope.
 */
package app.input

import kotlinx.coroutines.CoroutineScope

class SuspendedCall(val action: Action) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return action.coroutines.awaitResult()
    }
}
