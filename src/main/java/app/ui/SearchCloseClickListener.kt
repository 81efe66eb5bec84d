package app.ui

import android.view.MenuItem
import android.view.View
import net.raltatia.anti_autosleep.ui.ActivityMain

/** The search close button: clears the query, which shows the whole list again, and closes the filter. */
class SearchCloseClickListener(val activity: ActivityMain, val code: Int, val filterItem: MenuItem) : View.OnClickListener {
    override fun onClick(view: View) {
        // The text change reaches the query listener, which refilters to the full list.
        activity.searchView?.setQuery("", false)
        filterItem.collapseActionView()
    }
}
