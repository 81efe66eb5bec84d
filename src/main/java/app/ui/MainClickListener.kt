package app.ui

import android.view.View
import app.autostop.SystemIntents
import net.raltatia.anti_autosleep.ui.ActivityMain

/** The permission rows: code 0 opens the overlay permission screen, any other the usage access one. */
class MainClickListener(val activity: ActivityMain, val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only code 0 opens overlay settings; every other value opens usage access.
        if (code == 0) SystemIntents.openOverlaySettings(activity) else activity.openUsageAccessSettings()
    }
}
