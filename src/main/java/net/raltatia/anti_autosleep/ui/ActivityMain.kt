/*
 * The main screen of the app: an enable checkbox, two status rows for the overlay and usage-access
 * permissions, an app list with a search filter, and banner and native ads. onCreate binds the
 * views and restores the checkbox from preferences. It then either starts a coroutine task and
 * attaches the banner, or asks for permission first, through the system request or a dialog
 * fragment tagged "DIALOG_PERMISSIONS" whose result goes to permissionDialogListener. onResume
 * checks both permissions again each time the screen returns. The ad fields are kept so that
 * pause, resume and destroy can reach the same instances.
 */
package net.raltatia.anti_autosleep.ui

import ads.BannerAds
import android.app.AppOpsManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.ui.AdsInitializedListener
import app.ui.ActivityMainTaskOne
import app.ui.ActivityMainTaskThree
import app.ui.SearchQueryListener
import app.ui.AppItemClickListener
import app.ui.AppListAdapter
import app.ui.SearchCloseClickListener
import app.ui.LoadAppsCoroutine
import app.ui.MainActivityHandler
import app.ui.MainClickListener
import app.ui.ScopedActivity
import app.ui.SettingsFragmentAlt
import callbacks.BackPressedAction
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.CheckedChangeListener
import net.raltatia.anti_autosleep.R
import prefs.PrefsHolder
import app.autostop.SystemIntents

class ActivityMain : ScopedActivity() {
    /**
     * Opens the system usage-access screen in a cleared new task with no transition animation; any
     * exception from startActivity, such as no activity handling the action, is printed and
     * swallowed.
     */
    fun openUsageAccessSettings() {
        try {
            val ite = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            ite.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(ite)
            // overrideActivityTransition exists only from API 34, where overridePendingTransition
            // is deprecated, so the call is chosen by version.
            if (Build.VERSION.SDK_INT >= 34) {
                overrideActivityTransition(0, 0, 0)
            } else {
                overridePendingTransition(0, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress bar instead of the content while LoadAppsCoroutine runs on the IO
     * dispatcher, then installs a fresh adapter over the returned apps and swaps the visibility
     * back once the load has returned.
     */
    suspend fun loadAppList() {
        PB_MAIN.visibility = View.VISIBLE
        LL_MAIN.visibility = View.GONE
        val apps = withContext(Dispatchers.IO, LoadAppsCoroutine(this@ActivityMain, null))
        appListAdapter =
            AppListAdapter(this, supportActionBar?.themedContext!!, apps)
        val listView = this.findViewById<ListView>(R.id.LV_MAIN)
        listView.adapter = appListAdapter
        listView.setScrollingCacheEnabled(false)
        listView.isTextFilterEnabled = true
        listView.onItemClickListener = AppItemClickListener(this)
        PB_MAIN.visibility = View.GONE
        LL_MAIN.visibility = View.VISIBLE
    }

    /**
     * Assigned only in onCreate's API 33+ branch; on older devices it stays uninitialized and
     * reading it would throw.
     */
    lateinit var mRegisterRequestPermissionNotification: ActivityResultLauncher<Array<String>>

    /**
     * One shared instance serves as the fragment result listener for both permission dialog
     * branches in onCreate.
     */
    val permissionDialogListener = MainActivityHandler(this)

    /**
     * Null until BannerAds.attach runs; replaced whenever the banner is attached again, and
     * paused, resumed and destroyed with the activity.
     */
    var bannerAd: AdView? = null

    lateinit var mPrefs: PrefsHolder

    lateinit var PB_MAIN: ProgressBar

    lateinit var LL_MAIN: LinearLayout

    lateinit var CB_IS_ENABLED: CheckBox

    lateinit var IV_CAN_DRAW_OVERLAYS: ImageView

    lateinit var TV_CAN_DRAW_OVERLAYS_SUMMARY: TextView

    lateinit var IV_USAGE_ACCESS: ImageView

    lateinit var TV_USAGE_ACCESS_SUMMARY: TextView

    /**
     * Set in onCreateOptionsMenu, so it stays null until the options menu has been built.
     */
    var searchView: SearchView? = null

    /**
     * Null until loadAppList has finished once; each call replaces it.
     */
    var appListAdapter: AppListAdapter? = null

    lateinit var mAdContainerView: FrameLayout

    /**
     * Keeps the most recent loader built by loadNativeAd.
     */
    var nativeAdLoader: AdLoader? = null

    @JvmField
    var nativeAd: NativeAd? = null

    /**
     * Attaches the banner again after a configuration change, but not while the permission dialog
     * is showing. If the tagged fragment is missing, the safe cast gives null, frag?.dialog is
     * null and the banner is attached.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val frag =
            supportFragmentManager.findFragmentByTag("DIALOG_PERMISSIONS") as? DialogFragment
        if (frag?.dialog == null) {
            bannerAd = BannerAds.attach(
                this,
                mAdContainerView
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        onBackPressedDispatcher.addCallback(onBackPressed = BackPressedAction(4, this))
        this.mPrefs = PrefsHolder(this)
        MobileAds.initialize(this, AdsInitializedListener(this))
        this.mAdContainerView = this.findViewById(R.id.FL_AD)
        this.PB_MAIN = this.findViewById(R.id.PB_MAIN)
        this.LL_MAIN = this.findViewById(R.id.LL_MAIN)
        this.CB_IS_ENABLED = this.findViewById(R.id.CB_IS_ENABLED)
        // The saved state is applied before the listener is set, so restoring it does not trigger
        // the listener.
        this.CB_IS_ENABLED.isChecked = this.mPrefs.preferences.getBoolean("is_enabled", false)
        this.CB_IS_ENABLED.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        this.updateEnabledLabel()
        this.IV_CAN_DRAW_OVERLAYS = this.findViewById(R.id.IV_CAN_DRAW_OVERLAYS)
        this.TV_CAN_DRAW_OVERLAYS_SUMMARY = this.findViewById(R.id.TV_CAN_DRAW_OVERLAYS_SUMMARY)
        this.findViewById<View>(R.id.LL_CAN_DRAW_OVERLAYS)
            .setOnClickListener(MainClickListener(this, 0))
        this.IV_USAGE_ACCESS = this.findViewById(R.id.IV_USAGE_ACCESS)
        this.TV_USAGE_ACCESS_SUMMARY = this.findViewById(R.id.TV_USAGE_ACCESS_SUMMARY)
        this.findViewById<View>(R.id.LL_USAGE_ACCESS)
            .setOnClickListener(MainClickListener(this, 1))
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // notification request.
        if (Build.VERSION.SDK_INT >= 33) {
            this.mRegisterRequestPermissionNotification =
                this.registerForActivityResult(
                    ActivityResultContracts.RequestMultiplePermissions(),
                    MainActivityHandler(this),
                )
            val notificationPermissions: Array<String> = arrayOf("android.permission.POST_NOTIFICATIONS")
            var selfGranted = true
            // A value of 0 is PERMISSION_GRANTED. The loop stops at the first permission not
            // granted; with the single entry here, the result is that one permission's state.
            for (permission in notificationPermissions.copyOf()) {
                if (this.checkSelfPermission(permission) != 0) {
                    selfGranted = false
                    break
                }
            }
            // If the permission is already granted, the task starts and the banner is attached. If
            // the user agreed earlier, the system request is launched. Otherwise the explanatory
            // dialog is shown.
            if (selfGranted) {
                launch(block = ActivityMainTaskOne(this))
                bannerAd = BannerAds.attach(this, this.mAdContainerView)
            } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("agree_permissions", false)) {
                this.mRegisterRequestPermissionNotification.launch(notificationPermissions)
            } else {
                val fragmentManager = this.supportFragmentManager
                // The "id" argument passes the array resource that the dialog shows as its
                // entries.
                val dialogFragment = SettingsFragmentAlt().apply {
                    arguments =
                        Bundle().apply {
                            putInt("id", R.array.permission_notification_entries)
                        }
                }
                // Registered before the fragment is added so that a result delivered under this
                // key reaches the handler, for as long as this activity's lifecycle is active.
                fragmentManager.setFragmentResultListener("DIALOG_PERMISSIONS", this, this.permissionDialogListener)
                fragmentManager.beginTransaction().apply {
                    add(0, dialogFragment, "DIALOG_PERMISSIONS")
                    // commitAllowingStateLoss does not throw if state was already saved, at the
                    // cost of the transaction possibly being lost on restore.
                    commitAllowingStateLoss()
                }
                try {
                    // Runs the add right away, so the fragment can be found by its tag, for
                    // example in onConfigurationChanged.
                    fragmentManager.executePendingTransactions()
                } catch (exception: Exception) {
                    // the transaction stays committed; running it now is best effort
                }
            }
        } else if (this.mPrefs.preferences.getBoolean("agree_permissions", false)) {
            launch(block = ActivityMainTaskThree(this))
            bannerAd = BannerAds.attach(this, this.mAdContainerView)
        } else {
            val fragmentManager = this.supportFragmentManager
            val dialogFragment = SettingsFragmentAlt().apply {
                arguments =
                    Bundle().apply {
                        putInt("id", R.array.permission_entries)
                    }
            }
            fragmentManager.setFragmentResultListener("DIALOG_PERMISSIONS", this, this.permissionDialogListener)
            fragmentManager.beginTransaction().apply {
                add(0, dialogFragment, "DIALOG_PERMISSIONS")
                commitAllowingStateLoss()
            }
            try {
                fragmentManager.executePendingTransactions()
            } catch (exception: Exception) {
                // the transaction stays committed; running it now is best effort
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // setOptionalIconsVisible is available only on the appcompat MenuBuilder, hence the type
        // check before showing icons in the overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        val filterItem = menu.findItem(R.id.M_FILTER)
        // Throws ClassCastException if the filter item's action view is not a SearchView.
        val filterView = filterItem.actionView as SearchView
        this.searchView = filterView
        filterView.queryHint = getString(R.string.menu_filter)
        val closeButton = this.searchView?.findViewById<ImageView>(R.id.search_close_btn)
        // The close button is overridden so that closing the search goes through
        // SearchCloseClickListener with the filter menu item.
        closeButton?.setOnClickListener(SearchCloseClickListener(this, 0, filterItem))
        this.searchView?.setOnQueryTextListener(SearchQueryListener(this))
        return true
    }

    /**
     * Releases both ad objects; either may still be null if it never loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.bannerAd?.destroy()
        this.nativeAd?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.M_SETTING) {
            this.startActivity(Intent(this, ActivitySetting::class.java))
            SystemIntents.overrideTransition(this, true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        this.bannerAd?.pause()
    }

    override fun onResume() {
        super.onResume()
        SystemIntents.overrideTransition(this, true)
        // Set when either permission is missing. This method only ever makes the permission
        // section visible and never hides it again.
        var permissionUiVisible = false
        if (Settings.canDrawOverlays(this)) {
            this.IV_CAN_DRAW_OVERLAYS.setImageResource(R.mipmap.ic_stat_ok)
            this.TV_CAN_DRAW_OVERLAYS_SUMMARY.visibility = View.GONE
            this.IV_CAN_DRAW_OVERLAYS.clearAnimation()
        } else {
            permissionUiVisible = true
            this.IV_CAN_DRAW_OVERLAYS.setImageResource(R.mipmap.ic_stat_ng)
            this.TV_CAN_DRAW_OVERLAYS_SUMMARY.visibility = View.VISIBLE
            // Shakes the icon from 0 to 10 px on x. CycleInterpolator(7) gives seven sine cycles
            // in 1000 ms, about 143 ms each, so the icon swings between about -10 and +10 px.
            val overlayAnimation =
                TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f).apply {
                    duration = 1000L
                    interpolator = CycleInterpolator(7.0f)
                }
            this.IV_CAN_DRAW_OVERLAYS.startAnimation(overlayAnimation)
        }
        // "appops" is the AppOpsManager system service, used to read the usage-stats op for this
        // app's uid and package.
        val appOpsManager = this.getSystemService("appops") as AppOpsManager
        val myUid = android.os.Process.myUid()
        val packageName = this.packageName
        val operationMode =
            if (Build.VERSION.SDK_INT >= 29) {
                appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", myUid, packageName)
            } else {
                appOpsManager.checkOpNoThrow("android:get_usage_stats", myUid, packageName)
            }
        // Only MODE_ALLOWED counts as granted; ignored, errored or default modes all show the row
        // as missing.
        if (operationMode == AppOpsManager.MODE_ALLOWED) {
            this.IV_USAGE_ACCESS.setImageResource(R.mipmap.ic_stat_ok)
            this.TV_USAGE_ACCESS_SUMMARY.visibility = View.GONE
            this.IV_USAGE_ACCESS.clearAnimation()
        } else {
            permissionUiVisible = true
            this.IV_USAGE_ACCESS.setImageResource(R.mipmap.ic_stat_ng)
            this.TV_USAGE_ACCESS_SUMMARY.visibility = View.VISIBLE
            val statusAnimator =
                TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f).apply {
                    duration = 1000L
                    interpolator = CycleInterpolator(7.0f)
                }
            this.IV_USAGE_ACCESS.startAnimation(statusAnimator)
        }
        if (permissionUiVisible) {
            this.findViewById<View>(R.id.tv_permission_service).visibility = View.VISIBLE
            this.findViewById<View>(R.id.LL_CAN_DRAW_OVERLAYS).visibility = View.VISIBLE
            this.findViewById<View>(R.id.v_permission_service_line).visibility = View.VISIBLE
            this.findViewById<View>(R.id.LL_USAGE_ACCESS).visibility = View.VISIBLE
        }
        this.bannerAd?.resume()
    }

    /**
     * Destroys any previous native ad before requesting a new one, with MainActivityHandler as the
     * loaded-ad listener and default native options; exceptions during setup are printed and
     * swallowed.
     */
    fun loadNativeAd() {
        try {
            this.nativeAd?.destroy()
            this.nativeAd = null
            val loaderBuilder =
                AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                    .forNativeAd(MainActivityHandler(this))
            loaderBuilder.withNativeAdOptions(
                NativeAdOptions.Builder().build()
            )
            val newAdLoader = loaderBuilder.build()
            this.nativeAdLoader = newAdLoader
            val loadRequest = AdRequest.Builder().build()
            newAdLoader.loadAd(loadRequest)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Adds the mode to the label only while "is_enabled" is true. For example, with mode 1 it
     * shows the label followed by the manual-mode string in parentheses; mode 0, also the default,
     * shows auto mode instead.
     */
    fun updateEnabledLabel() {
        if (this.mPrefs.preferences.getBoolean("is_enabled", false)) {
            CB_IS_ENABLED.text = StringBuilder()
                .append(getString(R.string.pref_is_enabled))
                .append(" (")
                .append(
                    getString(
                        if (this.mPrefs.preferences.getInt("mode", 0) == 0) R.string.str_auto_mode else R.string.str_manual_mode,
                    ),
                )
                .append(")")
                .toString()
        } else {
            CB_IS_ENABLED.setText(R.string.pref_is_enabled)
        }
    }

    companion object
}
