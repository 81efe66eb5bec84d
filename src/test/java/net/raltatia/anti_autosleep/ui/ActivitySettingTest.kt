/*
 * Robolectric tests that build the settings activity, click its preferences by key, and check what
 * ends up in the shared preferences, a preference summary, the newest dialog, or the intent the
 * application was asked to start. Each test gets a fresh activity from start. Each click is
 * followed by settle before any assertion. Because dialog always returns the most recently shown
 * dialog, a check made after a click sees the dialog that click opened.
 */
package net.raltatia.anti_autosleep.ui

import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.MobileAds
import java.util.Calendar
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.TestSupport.app
import net.raltatia.anti_autosleep.TestSupport.prefs
import net.raltatia.anti_autosleep.TestSupport.settle
import net.raltatia.anti_autosleep.TestSupport.startProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivitySettingTest {
    /**
     * Set in start before every test; reading it earlier throws because it is lateinit.
     */
    private lateinit var fragment: ActivitySetting.SettingFragment

    @Before
    fun start() {
        startProviders()
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached once this returns.
        val activity = Robolectric.buildActivity(ActivitySetting::class.java).setup().get()
        // single() throws unless exactly one fragment is attached, so adding a second fragment
        // would fail every test.
        fragment = activity.supportFragmentManager.fragments.single() as ActivitySetting.SettingFragment
    }

    private fun click(key: String) {
        // The !! makes an unknown key fail at once with a NullPointerException rather than a quiet
        // no-op.
        fragment.findPreference<Preference>(key)!!.performClick()
        settle()
    }

    /**
     * Robolectric keeps the latest dialog after it is dismissed, which lets tests assert isShowing
     * is false.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun text(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    @Test
    fun holdsTheSettingsAndOpensThePermissionScreens() {
        assertEquals("1000", (fragment.findPreference<EditTextPreference>("delay_time")!!).text)
        assertEquals("0", prefs.getString("auto_stop", null))
        assertEquals("Auto", fragment.findPreference<Preference>("mode")!!.summary)
        click("can_draw_overlays")
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        click("usage_access")
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        click("notification")
        val channel = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.action)
        assertEquals("anti_autosleep", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID))
    }

    @Test
    fun selectDialogStoresTheChosenMode() {
        click("mode")
        val rows = dialog().findViewById<RecyclerView>(R.id.rv_main)
        // A RecyclerView creates no child rows until it is measured and laid out. A 1000 by 1000
        // layout leaves room for row 1, the second option.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        assertEquals("Manual", (rows.getChildAt(1) as TextView).text)
        rows.getChildAt(1).performClick()
        settle()
        // Row 1 is stored as the integer 1, and the summary then reads "Manual".
        assertEquals(1, prefs.getInt("mode", 0))
        assertEquals("Manual", fragment.findPreference<Preference>("mode")!!.summary)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun selectDialogCancelChangesNothing() {
        click("mode")
        dialog().findViewById<View>(R.id.b_cancel).performClick()
        settle()
        assertFalse(dialog().isShowing)
        // This uses contains because getInt with default 0 cannot tell a stored 0 from no value at
        // all.
        assertFalse(prefs.contains("mode"))
    }

    @Test
    fun aboutDialogShowsNameVersionCopyrightAndDescription() {
        click("about")
        assertEquals("Anti Autosleep (Keep screen on)", text(R.id.TV_NAME))
        assertEquals("Ver 1.0", text(R.id.TV_VER))
        // The year comes from the clock at run time, so the expected line follows the current
        // year.
        assertEquals("© ${Calendar.getInstance().get(Calendar.YEAR)} raltatia", text(R.id.TV_COPYRIGHT))
        // trimEnd drops the asset's trailing newlines so it can be compared with the shown text.
        assertEquals(app.assets.open("description-en.txt").reader().readText().trimEnd('\n'), text(R.id.TV_DESCRIPTION))
        dialog().findViewById<View>(R.id.IB_ICON).performClick()
        settle()
        assertFalse(dialog().isShowing)
    }

    @Test
    @Config(qualifiers = "ja")
    fun aboutDialogReadsTheJapaneseDescriptionInJapanese() {
        click("about")
        assertEquals(app.assets.open("description.txt").reader().readText().trimEnd('\n'), text(R.id.TV_DESCRIPTION))
    }

    @Test
    fun developerChoiceOpensThatDevelopersPage() {
        click("developer")
        val choices = (dialog() as AlertDialog).listView
        // performItemClick fires the list's item listener for position 0 without a touch event.
        choices.performItemClick(choices.getChildAt(0), 0, 0)
        assertEquals("https://example.com/store/apps/developer?id=west_hino", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun initialisesTheAdsSdk() {
        // The status is null until initialize has run, so non-null shows that setting up the
        // activity called it.
        assertNotNull(MobileAds.getInitializationStatus())
    }
}
