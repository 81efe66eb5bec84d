package net.raltatia.anti_autosleep.ui

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {
    @Test
    fun startsFromTheManifestLauncher() {
        val controller = Robolectric.buildActivity(ActivityMain::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertNotNull(activity.findViewById(net.raltatia.anti_autosleep.R.id.LV_MAIN))
        println(activity.supportFragmentManager.fragments)
    }
}
