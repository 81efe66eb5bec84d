package app.ui

import android.app.Dialog
import androidx.core.os.bundleOf

/** Reports a chosen position to the select dialog fragment's caller, under its tag, and closes the dialog. */
class SelectDialogHolder(val fragment: SelectDialogFragment, val dialog: Dialog) {
    fun select(position: Int) {
        // An untagged fragment sends no result, but the dialog still closes.
        fragment.tag?.let { fragment.parentFragmentManager.setFragmentResult(it, bundleOf("position" to position)) }
        dialog.dismiss()
    }
}
