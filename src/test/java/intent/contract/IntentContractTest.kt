/*
 * Robolectric tests for IntentContract, an activity-result contract that launches the given Intent
 * unchanged and wraps the returned code and data into an ActivityResult, and for UrlMatchFilter,
 * which scores a URL against the one it was built with. The first test goes through a real result
 * registry and the shadow activity's recorded launch and result; the second feeds three URLs to
 * the filter.
 */
package intent.contract

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import com.google.android.gms.internal.ads.b6_2
import com.google.android.gms.internal.ads.ql1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentContractTest {
    @Test
    fun contractHandsTheIntentOnAndTurnsTheResultIntoAnActivityResult() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var result: ActivityResult? = null
        // Registering under a key gives a launcher whose callback stores the parsed result.
        val launcher = activity.activityResultRegistry.register("key", IntentContract()) { result = it }
        val intent = Intent("net.raltatia.anti_autosleep.action.PICK")
        launcher.launch(intent)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(intent.action, started.intent.action)
        // Delivering a result for the started intent runs parseResult and then the callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("value", 7))
        assertEquals(Activity.RESULT_OK, result!!.resultCode)
        assertEquals(7, result!!.data!!.getIntExtra("value", 0))
        // createIntent hands back the very same Intent object.
        assertSame(intent, IntentContract().createIntent(activity, intent))
        // parseResult keeps any code, here 3, and the data Intent as given.
        val parsed = IntentContract().parseResult(3, intent)
        assertEquals(3, parsed.resultCode)
        assertSame(intent, parsed.data)
    }

    @Test
    fun urlFilterScoresTheTargetsUrlWithOrWithoutItsScheme() {
        val filter = UrlMatchFilter(b6_2("https://a.example/page"))
        // Scores 1 for the same URL with or without its scheme, and 0 for another host.
        assertEquals(1, filter.f_4(ql1("https://a.example/page")))
        assertEquals(1, filter.f_4(ql1("a.example/page")))
        assertEquals(0, filter.f_4(ql1("https://b.example/page")))
    }
}
