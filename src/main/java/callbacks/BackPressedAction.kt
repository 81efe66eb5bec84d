package callbacks

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentResultListener
import app.ui.SettingsFragment
import net.raltatia.anti_autosleep.ui.ActivityMain

/**
 * Back on the main screen opens the finish dialog; its result ends the activity, or after a shown
 * native ad loads a fresh one.
 */
class BackPressedAction(val code: Int, val activity: ActivityMain) : (OnBackPressedCallback) -> Unit, FragmentResultListener {
    override fun invoke(callback: OnBackPressedCallback) {
        val fragmentManager = activity.supportFragmentManager
        // Registered before show so no result is missed; it is delivered while the activity is at
        // least started.
        fragmentManager.setFragmentResultListener("DIALOG_FINISH", activity, this)
        SettingsFragment().show(fragmentManager, "DIALOG_FINISH")
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // is_finish wins over ad_displayed; with neither set the screen stays open.
        if (result.getBoolean("is_finish")) {
            activity.finish()
        } else if (result.getBoolean("ad_displayed")) {
            activity.loadNativeAd()
        }
    }
}
