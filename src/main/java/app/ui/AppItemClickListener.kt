/*
 * A tapped row flips its app's flag, saves the changed package set and brings the row's switch in
 * line with the flag.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import net.raltatia.anti_autosleep.ui.ActivityMain

/** A tapped row switches its app in or out of the stored set `enable_package_name`. */
class AppItemClickListener(val activity: ActivityMain) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val app = activity.appListAdapter!!.getItem(position)
        app.enable = !app.enable
        val preferences = activity.mPrefs.preferences
        // The stored set is copied before editing, since the set SharedPreferences returns must
        // not be modified; a missing key starts from an empty set.
        val packages = HashSet(preferences.getStringSet("enable_package_name", emptySet())!!)
        // Being a set, adding a present package or removing an absent one leaves it unchanged.
        if (app.enable) packages.add(app.packageName) else packages.remove(app.packageName)
        preferences.edit().putStringSet("enable_package_name", packages).apply()
        (view.tag as AppRowViewHolder).enableSwitch.isChecked = app.enable
    }
}
