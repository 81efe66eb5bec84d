package app.ui

import android.app.Dialog
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.autostop.SystemIntents

/**
 * The buttons of the app's dialogs, chosen by code: 1 the promotion image (arg is the image and
 * the promoted package), 2 finish, 3 agree, 5 rate this app, 7 privacy policy; 6, 8 and 9 cancel
 * the dialog given as arg.
 */
class DialogButtonListener(val fragment: DialogFragment, val code: Int, val arg: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = fragment.requireActivity()
        when (code) {
            // arg must be a Pair whose second is a package name; any other arg throws here.
            1 -> SystemIntents.openMarketApp(activity, (arg as Pair<*, *>).second as String)
            2 -> {
                (arg as Dialog).dismiss()
                activity.finish()
            }
            // Without a tag no result is sent, but the dialog still closes.
            3 -> {
                fragment.tag?.let { fragment.parentFragmentManager.setFragmentResult(it, bundleOf("agree" to true)) }
                (arg as Dialog).dismiss()
            }
            // Opens this app's own store page.
            5 -> SystemIntents.openMarketApp(activity, activity.packageName)
            7 -> SystemIntents.openPrivacyPolicy(activity)
            else -> (arg as Dialog).cancel()
        }
    }
}
