/*
 * Binds a TargetService and a TargetInfo into a suspend lambda that returns the controller's
 * handleTarget result for that target, ignoring the scope.
 */
package app.service

import app.target.TargetInfo
import kotlinx.coroutines.CoroutineScope

class TargetSuspendCall(val service: TargetService, val target: TargetInfo) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return service.controller.handleTarget(target)
    }
}
