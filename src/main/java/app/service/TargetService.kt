package app.service

import app.target.TargetInfo

/**
 * A service that the caller supplies; its [controller] handles the targets handed to it.
 */
interface TargetService {
    val controller: Controller

    interface Controller {
        /**
         * Returns Any?, so null is a valid result.
         */
        suspend fun handleTarget(target: TargetInfo): Any?
    }
}
