/*
 * The settings screen, which also initialises the ads SDK. Its fragment inflates the preferences,
 * hands permission rows to click handlers by code, opens the mode picker and reads its answer back
 * as a fragment result under DIALOG_MODE, then shows the stored mode as that row's summary. The
 * static openUsageAccess takes the fragment and the tapped preference and opens the system usage
 * access screen.
 */
package net.raltatia.anti_autosleep.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.autostop.SystemIntents
import app.ui.AboutDialogFragment
import app.ui.PlaceholderCallback
import app.ui.PreferenceClickHandler
import app.ui.SelectDialogFragment
import app.ui.SettingChoiceListener
import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.raltatia.anti_autosleep.R

/** The settings screen: the preferences that the services read, the permission screens and the about dialog. */
class ActivitySetting : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this, PlaceholderCallback())
        // Only on the first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing it would discard that one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SettingFragment()).commit()
        }
    }

    class SettingFragment : PreferenceFragmentCompat(), FragmentResultListener {
        /**
         * lateinit: reading it before onCreatePreferences has run throws.
         */
        lateinit var mActivity: ActivitySetting

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            mActivity = requireActivity() as ActivitySetting
            setPreferencesFromResource(R.xml.preferences, rootKey)
            // Codes 0, 1 and 2 tell PreferenceClickHandler which row it serves.
            preference("can_draw_overlays").onPreferenceClickListener = PreferenceClickHandler(this, 0)
            preference("usage_access").onPreferenceClickListener = PreferenceClickHandler(this, 1)
            preference("notification").onPreferenceClickListener = PreferenceClickHandler(this, 2)
            // With this fragment as lifecycle owner, results arrive only while it is started, and
            // the listener goes when it is destroyed. The key matches the tag the mode dialog is
            // shown with, and SelectDialogHolder reports under that tag.
            parentFragmentManager.setFragmentResultListener("DIALOG_MODE", this, this)
            preference("mode").setOnPreferenceClickListener {
                // The array resource goes in under "id"; the select dialog lists its entries.
                SelectDialogFragment().apply { arguments = bundleOf("id" to R.array.mode_entries) }
                    .show(parentFragmentManager, "DIALOG_MODE")
                // Returning true marks the click as handled.
                true
            }
            preference("about").setOnPreferenceClickListener {
                AboutDialogFragment().show(parentFragmentManager, "DIALOG_ABOUT")
                true
            }
            preference("developer").setOnPreferenceClickListener {
                val values = resources.getStringArray(R.array.developer_values)
                MaterialAlertDialogBuilder(mActivity)
                    .setItems(R.array.developer_entries, SettingChoiceListener(mActivity, values))
                    .show()
                true
            }
            // Shows the stored mode as soon as the preferences are inflated.
            showMode()
        }

        /** The select dialog's choice is the new mode. */
        override fun onFragmentResult(requestKey: String, result: Bundle) {
            // The chosen row's position becomes the mode, so the order of mode_entries defines the
            // numbers: position 0 is auto mode, which ServiceAppMonitor polls for. A missing
            // "position" gives 0.
            preferenceManager.sharedPreferences!!.edit().putInt("mode", result.getInt("position")).apply()
            showMode()
        }

        fun showMode() {
            val mode = preferenceManager.sharedPreferences!!.getInt("mode", 0)
            // The stored mode indexes mode_entries directly, e.g. mode 1 shows the second entry,
            // so it must stay within the array.
            preference("mode").summary = resources.getStringArray(R.array.mode_entries)[mode]
        }

        /**
         * Throws when the key is not in R.xml.preferences, so every key used here must be declared
         * there.
         */
        fun preference(key: String): Preference = findPreference(key)!!

        companion object {
            @JvmStatic
            fun openUsageAccess(fragment: SettingFragment, preference: Preference) {
                try {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    // NEW_TASK with CLEAR_TASK starts the settings screen in a task of its own,
                    // clearing whatever that task held.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    fragment.mActivity.startActivity(intent)
                    SystemIntents.overrideTransition(fragment.mActivity, true)
                } catch (e: Exception) {
                    // If the screen cannot be started, the error is only logged and the settings
                    // screen stays open.
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
