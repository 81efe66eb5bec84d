package app.ui

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/** An activity that is its own coroutine scope on the main thread, cancelled when it is destroyed. */
abstract class ScopedActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    override fun onDestroy() {
        super.onDestroy()
        // Every coroutine launched from this activity stops once it is destroyed.
        cancel()
    }
}
