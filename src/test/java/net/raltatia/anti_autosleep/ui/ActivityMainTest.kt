/*
 * Robolectric tests for the main activity: the first-start permissions dialog, the list of
 * launchable apps with per-app switches and a search filter, the checkbox that starts and stops
 * the monitor, the permission status rows, the settings menu item, the finish dialog on back, and
 * the banner ad's lifecycle. Each test resets process state, starts the activity through its
 * launch intent, and waits with settle until the native ad has loaded, and the app list adapter
 * too where needed, before it acts. Clicks go to real views, and results are read from
 * preferences, from shadows of started activities and services, and from WorkManager.
 */
package net.raltatia.anti_autosleep.ui

import android.Manifest
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.ui.AppRowViewHolder
import app.ui.HighlightClickSpan
import com.google.android.gms.ads.AdView
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.TestSupport.app
import net.raltatia.anti_autosleep.TestSupport.installApp
import net.raltatia.anti_autosleep.TestSupport.prefs
import net.raltatia.anti_autosleep.TestSupport.settle
import net.raltatia.anti_autosleep.TestSupport.startProviders
import net.raltatia.anti_autosleep.service.ServiceAppMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {
    /**
     * Kept so tests can drive pause, resume, stop and destroy on the same activity.
     */
    private lateinit var controller: ActivityController<ActivityMain>

    /** Starts the launcher activity of the manifest, as the launcher would. */
    private fun start(): ActivityMain {
        startProviders()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        controller = Robolectric.buildActivity(ActivityMain::class.java, intent).setup()
        settle { controller.get().nativeAd != null }
        return controller.get()
    }

    private fun startWithList(): ActivityMain {
        // Stores the agreement and grants the notification permission before starting; two apps
        // are installed besides this one.
        prefs.edit().putBoolean("agree_permissions", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        installApp("com.example.clock", "Clock")
        installApp("com.example.maps", "Maps")
        val activity = start()
        settle { activity.appListAdapter != null }
        return activity
    }

    private fun ActivityMain.list() = findViewById<ListView>(R.id.LV_MAIN)

    /**
     * Goes through the list adapter's count, which follows the current filter, and reads each name
     * from the app list adapter's items.
     */
    private fun ActivityMain.names() = (0 until list().adapter.count).map { appListAdapter!!.getItem(it).appName }

    /**
     * Builds a fresh row view for the index; its tag holds the row's view holder.
     */
    private fun ActivityMain.row(index: Int) = list().adapter.getView(index, null, list())

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun firstStartListsThePermissionsAndOpensThePolicy() {
        start()
        // Measure and layout are forced so the RecyclerView creates its child rows for the checks
        // below.
        val rows = dialog().findViewById<RecyclerView>(R.id.rv_main)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 3000)
        // Three permissions are listed; the second row is usage access and the third the
        // notification.
        assertEquals(3, rows.adapter!!.itemCount)
        assertEquals("Usage access", rows.getChildAt(1).findViewById<TextView>(R.id.tv_permission_name).text)
        assertEquals("Shows that the app monitor runs and lets you pause it.",
            rows.getChildAt(2).findViewById<TextView>(R.id.tv_permission_description).text)
        // The policy button starts a view intent on the policy address.
        dialog().findViewById<View>(R.id.b_privacy_policy).performClick()
        assertEquals("https://example.com/privacy-policy", nextStarted().dataString)
    }

    @Test
    fun cancellingThePermissionsDialogReportsNoAgreementAndCloses() {
        val activity = start()
        // Cancel finishes the activity and leaves the agreement unset.
        dialog().findViewById<View>(R.id.b_cancel).performClick()
        settle()
        assertTrue(activity.isFinishing)
        assertFalse(prefs.getBoolean("agree_permissions", false))
    }

    @Test
    fun agreeingStoresItAsksForNotificationsThenLoadsTheList() {
        val activity = start()
        // Agreeing stores the flag and then asks for the notification permission.
        dialog().findViewById<View>(R.id.b_agree).performClick()
        settle()
        assertTrue(prefs.getBoolean("agree_permissions", false))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Feeding back a granted result (0 is PERMISSION_GRANTED) lets the list load; this app
        // itself is among the launchable apps.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        settle { activity.appListAdapter != null }
        assertTrue(activity.names().contains("Anti Autosleep"))
    }

    @Test
    fun aStoredAgreementSkipsTheDialog() {
        prefs.edit().putBoolean("agree_permissions", true).commit()
        val activity = start()
        // No dialog fragment is shown, and the notification request is made straight away.
        assertNull(activity.supportFragmentManager.findFragmentByTag("DIALOG_PERMISSIONS"))
        assertNotNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun listShowsLaunchableAppsWithTheirSwitch() {
        // Maps is enabled beforehand so that its switch shows checked.
        prefs.edit().putStringSet("enable_package_name", setOf("com.example.maps")).commit()
        val activity = startWithList()
        // The order is this app, then Clock, then Maps.
        assertEquals(listOf("Anti Autosleep", "Clock", "Maps"), activity.names())
        // Loading the list starts no other activity.
        assertNull(shadowOf(app).nextStartedActivity)
        val clock = activity.row(1).tag as AppRowViewHolder
        assertEquals("Clock", clock.nameView.text.toString())
        // The names are readable on the list's white background.
        assertTrue(ColorUtils.calculateContrast(clock.nameView.currentTextColor, Color.WHITE) >= 4.5)
        assertEquals("com.example.clock", clock.packageNameView.text)
        assertFalse(clock.enableSwitch.isChecked)
        assertTrue((activity.row(2).tag as AppRowViewHolder).enableSwitch.isChecked)
    }

    @Test
    fun tappingARowSwitchesItsApp() {
        val activity = startWithList()
        val row = activity.row(1)
        // Each tap toggles the package in the stored set and the row's switch; the second tap
        // leaves an empty set, not a missing key.
        activity.list().performItemClick(row, 1, 1)
        assertEquals(setOf("com.example.clock"), prefs.getStringSet("enable_package_name", null))
        assertTrue((row.tag as AppRowViewHolder).enableSwitch.isChecked)
        activity.list().performItemClick(row, 1, 1)
        assertEquals(emptySet<String>(), prefs.getStringSet("enable_package_name", null))
        assertFalse((row.tag as AppRowViewHolder).enableSwitch.isChecked)
    }

    @Test
    fun filterMarksMatchesAndCloseShowsAllAgain() {
        val activity = startWithList()
        // The upper-case query LO still finds Clock and no other name.
        activity.searchView!!.setQuery("LO", false)
        settle { activity.list().adapter.count == 1 }
        assertEquals(listOf("Clock"), activity.names())
        val name = (activity.row(0).tag as AppRowViewHolder).nameView.text as Spanned
        val span = name.getSpans(0, name.length, HighlightClickSpan::class.java).single()
        // The highlight span covers the match, characters 1 to 3 of Clock.
        assertEquals(1, name.getSpanStart(span))
        assertEquals(3, name.getSpanEnd(span))
        // The search view's close button clears the query and brings all three rows back.
        activity.searchView!!.findViewById<View>(R.id.search_close_btn).performClick()
        settle { activity.list().adapter.count == 3 }
        assertEquals("", activity.searchView!!.query.toString())
    }

    @Test
    fun filterRules() {
        // An extra app whose name holds a space and a parenthesis, used by the highlight check
        // below.
        installApp("com.example.notes", "Notes (beta)")
        val activity = startWithList()
        fun filtered(query: String): List<String> {
            activity.appListAdapter!!.filter.filter(query)
            settle()
            return activity.names()
        }
        // maps leaves only Maps, a query of blanks keeps all four rows, and a query that matches
        // nothing empties the list.
        assertEquals(listOf("Maps"), filtered("maps"))
        assertEquals(4, filtered("   ").size)
        assertEquals(emptyList<String>(), filtered("zzz"))
        // Typed text is plain text, in the highlight too.
        activity.searchView!!.setQuery("s (", false)
        settle { activity.list().adapter.count == 1 }
        val name = (activity.row(0).tag as AppRowViewHolder).nameView.text as Spanned
        // In "Notes (beta)" the match "s (" begins at index 4.
        assertEquals(4, name.getSpanStart(name.getSpans(0, name.length, HighlightClickSpan::class.java).single()))
    }

    @Test
    fun enabledCheckBoxStartsAndStopsTheMonitor() {
        val activity = startWithList()
        val checkBox = activity.CB_IS_ENABLED
        // Checking stores is_enabled, adds the mode to the label, enqueues the unique monitor work
        // and asks to ignore battery optimisation; unchecking clears the flag, drops the mode from
        // the label and stops the monitor service.
        checkBox.performClick()
        assertTrue(prefs.getBoolean("is_enabled", false))
        assertEquals("Keep the screen on (Auto)", checkBox.text)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("WorkerAppMonitor").get().size)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextStarted().action)
        checkBox.performClick()
        assertFalse(prefs.getBoolean("is_enabled", true))
        assertEquals("Keep the screen on", checkBox.text)
        assertEquals(ServiceAppMonitor::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun enabledLabelShowsTheManualMode() {
        // Mode 1 shows as Manual in the checkbox label.
        prefs.edit().putBoolean("is_enabled", true).putInt("mode", 1).commit()
        assertEquals("Keep the screen on (Manual)", startWithList().CB_IS_ENABLED.text)
    }

    @Test
    fun permissionRowsFollowTheRealStateAndOpenTheirScreens() {
        val activity = startWithList()
        // Reads which resource id the row's status drawable was made from.
        fun icon(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId
        // At first the overlay permission is not held and usage access is, so the rows show the ng
        // and ok icons.
        assertEquals(R.mipmap.ic_stat_ng, icon(R.id.IV_CAN_DRAW_OVERLAYS))
        assertEquals(R.mipmap.ic_stat_ok, icon(R.id.IV_USAGE_ACCESS))
        ShadowSettings.setCanDrawOverlays(true)
        val appOps = activity.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.packageName,
            AppOpsManager.MODE_IGNORED)
        // Pausing and resuming reads the permission states again, which have now swapped; a
        // missing permission's summary shows and a held one's is hidden.
        controller.pause().resume()
        assertEquals(R.mipmap.ic_stat_ok, icon(R.id.IV_CAN_DRAW_OVERLAYS))
        assertEquals(View.GONE, activity.TV_CAN_DRAW_OVERLAYS_SUMMARY.visibility)
        assertEquals(R.mipmap.ic_stat_ng, icon(R.id.IV_USAGE_ACCESS))
        assertEquals(View.VISIBLE, activity.TV_USAGE_ACCESS_SUMMARY.visibility)
        // Each row opens its own system settings screen.
        activity.findViewById<View>(R.id.LL_CAN_DRAW_OVERLAYS).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().action)
        activity.findViewById<View>(R.id.LL_USAGE_ACCESS).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().action)
    }

    @Test
    fun settingsItemOpensTheSettingsScreen() {
        val activity = startWithList()
        shadowOf(activity).clickMenuItem(R.id.M_SETTING)
        assertEquals(ActivitySetting::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun backOpensTheFinishDialogWithoutAnAd() {
        val activity = startWithList()
        // With no native ad the finish dialog shows the store links and a promotion image.
        activity.nativeAd = null
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        val dialog = dialog()
        assertEquals("Thank you for using Anti Autosleep.", dialog.findViewById<TextView>(R.id.tv_thanks).text)
        assertEquals("West Hino", dialog.findViewById<TextView>(R.id.b_west_hino).text)
        dialog.findViewById<View>(R.id.b_raltatia).performClick()
        assertEquals("https://example.com/store/apps/developer?id=raltatia", nextStarted().dataString)
        val promotion = dialog.findViewById<ImageView>(R.id.iv_my_ad)
        val image = shadowOf(promotion.drawable).createdFromResId
        // The image is one of four drawables, and its index in this list picks the package id,
        // from the my_ad string array, that its click opens.
        val index = listOf(R.drawable.my_ad1, R.drawable.my_ad2, R.drawable.my_ad3, R.drawable.my_ad4).indexOf(image)
        promotion.performClick()
        assertEquals("https://example.com/store/apps/details?id=" + app.resources.getStringArray(R.array.my_ad)[index],
            nextStarted().dataString)
        dialog.findViewById<View>(R.id.b_evaluate).performClick()
        assertEquals("https://example.com/store/apps/details?id=net.raltatia.anti_autosleep", nextStarted().dataString)
        // Finish in the dialog finishes the activity.
        dialog.findViewById<View>(R.id.b_finish).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishDialogShowsTheNativeAdAndCancelLoadsAFreshOne() {
        val activity = startWithList()
        // The ad loaded at start is the one the dialog's template shows.
        val shownAd = activity.nativeAd!!
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        val template = dialog().findViewById<TemplateView>(R.id.ad_template)
        assertEquals(shownAd.headline, template.text)
        // Cancel closes the dialog without finishing, destroys the shown ad and loads a new one.
        dialog().findViewById<View>(R.id.b_cancel).performClick()
        settle { activity.nativeAd != null && activity.nativeAd !== shownAd }
        assertFalse(dialog().isShowing)
        assertFalse(activity.isFinishing)
        assertTrue(shownAd.destroyed)
    }

    @Test
    fun releasedBackKeyOnTheFinishDialogFinishes() {
        val activity = startWithList()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        // A back key press and release on the dialog finishes the activity; settle lets the posted
        // work run.
        dialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerIsAttachedAndFollowsTheActivity() {
        val activity = startWithList()
        // The banner is the first child of the ad frame; its paused and destroyed flags follow the
        // activity's pause, resume and destroy.
        val banner = activity.findViewById<android.widget.FrameLayout>(R.id.FL_AD).getChildAt(0) as AdView
        assertNotNull(banner.text)
        controller.pause()
        assertTrue(banner.paused)
        controller.resume()
        assertFalse(banner.paused)
        controller.pause().stop().destroy()
        assertTrue(banner.destroyed)
    }
}
