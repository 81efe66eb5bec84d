package app.ui

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import net.raltatia.anti_autosleep.R

/** The views of one `row_app` row, looked up once and kept as the row's tag. */
class AppRowViewHolder(view: View) {
    /**
     * Each lookup throws if the row lacks that id, since these properties are non-null.
     */
    val icon: ImageView = view.findViewById(R.id.IV_ICON)
    val nameView: TextView = view.findViewById(R.id.TV_APP_NAME)
    val packageNameView: TextView = view.findViewById(R.id.TV_PACKAGE_NAME)
    val enableSwitch: CompoundButton = view.findViewById(R.id.SW_ENABLE)
}
