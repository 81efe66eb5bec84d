package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Locale
import net.raltatia.anti_autosleep.R

class AboutDialogFragment : DialogFragment() {
    /**
     * This is set only in onCreateDialog, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hostActivity: FragmentActivity

    // Reports the cancellation to the parent under this fragment's tag
    override fun onCancel(dialog: DialogInterface) {
        // The tag is null when the fragment was shown without one, and then no result is sent.
        val requestKey = tag
        if (requestKey != null) {
            parentFragmentManager.setFragmentResult(requestKey, Bundle())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        hostActivity = requireActivity()
        val layoutInflater = hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val dialogView = layoutInflater.inflate(
            R.layout.dialog_about,
            hostActivity.findViewById<ViewGroup>(R.id.dialog_root)
        )
        val nameView = dialogView.findViewById<TextView>(R.id.TV_NAME)
        val subName = getString(R.string.app_name_sub)
        // A blank sub name (empty or only whitespace) shows app_name alone; otherwise the text
        // reads like "Name (Sub)".
        if (subName.isBlank()) {
            nameView.setText(getString(R.string.app_name))
        } else {
            val sb = StringBuilder(getString(R.string.app_name))
            sb.append(" (").append(subName).append(")")
            nameView.setText(sb)
        }
        val copyrightView = dialogView.findViewById<TextView>(R.id.TV_COPYRIGHT)
        // The current calendar year, from the device clock and default time zone, is the single
        // format argument.
        val copyrightFormat = getString(R.string.app_copyright)
        copyrightView.setText(
            String.format(
                copyrightFormat,
                Calendar.getInstance().get(Calendar.YEAR)
            )
        )
        try {
            val packageManager = hostActivity.getPackageManager()
            val packageName = hostActivity.getPackageName()
            // The PackageInfoFlags overload exists only from API 33, so older releases use the
            // int-flags call.
            val packageInfo = if (Build.VERSION.SDK_INT >= 33)
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong())
                )
            else
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            dialogView.findViewById<TextView>(R.id.TV_VER)
                .setText(StringBuilder("Ver ").append(packageInfo.versionName))
            val assets = requireContext().getAssets()
            // Only a Japanese default language picks description.txt, and every other language
            // falls back to description-en.txt.
            val fileName =
                if (Locale.getDefault().getLanguage() == Locale.JAPANESE.language)
                    "description.txt"
                else
                    "description-en.txt"
            // The use blocks close the reader and the stream even when reading throws.
            assets.open(fileName).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                    val descriptionBuilder = StringBuilder()
                    // Each line gets a trailing newline, so lines "a" and "b" build "a\nb\n".
                    while (true) {
                        val readLine = bufferedReader.readLine() ?: break
                        descriptionBuilder.append(readLine).append("\n")
                    }
                    // This drops the final newline, turning "a\nb\n" into "a\nb". For an empty
                    // asset the builder is empty, deleteCharAt(-1) throws, and the catch below
                    // prints it, so the description view stays as inflated.
                    descriptionBuilder.deleteCharAt(descriptionBuilder.length - 1)
                    dialogView.findViewById<TextView>(R.id.TV_DESCRIPTION)
                        .setText(descriptionBuilder.toString())
                }
            }
        } catch (e: Exception) {
            // The error is only printed, and the dialog is still built and returned.
            e.printStackTrace()
        }
        dialogView.findViewById<ImageButton>(R.id.IB_ICON).setOnClickListener {
            dismiss()
        }
        // A theme id of 0 makes the builder resolve the alert dialog theme from the context.
        val builder = MaterialAlertDialogBuilder(hostActivity, 0)
        builder.setView(dialogView)
        return builder.create()
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
