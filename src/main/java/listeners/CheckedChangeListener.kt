/*
 * Saves the check box state, then either enqueues the monitor with a pending run replaced and asks
 * for the battery exemption, or stops the monitor service.
 */
package listeners

import android.content.Intent
import android.widget.CompoundButton
import app.autostop.SystemIntents
import companions.ActivityMainCompanion
import net.raltatia.anti_autosleep.service.ServiceAppMonitor
import net.raltatia.anti_autosleep.ui.ActivityMain

/** The `is_enabled` check box: stores it and starts or stops the app monitor. */
class CheckedChangeListener(val activity: ActivityMain, val code: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.mPrefs.preferences.edit().putBoolean("is_enabled", isChecked).apply()
        if (isChecked) {
            ActivityMainCompanion.startAppMonitor(activity, true)
            SystemIntents.requestBatteryExemption(activity)
        } else {
            activity.stopService(Intent(activity, ServiceAppMonitor::class.java))
        }
        // Runs on both branches, so the label follows the new state either way.
        activity.updateEnabledLabel()
    }
}
