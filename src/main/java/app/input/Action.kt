package app.input

import android.net.Uri
import android.view.InputEvent

/**
 * An input action that the caller supplies; the suspend calls of this package run through its
 * [coroutines] helper.
 */
interface Action {
    val coroutines: Coroutines

    interface Coroutines {
        /**
         * The result is untyped Any?, so nothing here fixes its shape.
         */
        suspend fun awaitResult(): Any?

        suspend fun sendUri(uri: Uri)

        suspend fun sendEvent(uri: Uri, event: InputEvent)
    }
}
