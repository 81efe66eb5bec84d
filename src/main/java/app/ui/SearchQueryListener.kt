package app.ui

import androidx.appcompat.widget.SearchView
import net.raltatia.anti_autosleep.ui.ActivityMain

/** Filters the app list by name as the query is typed. */
class SearchQueryListener(val activity: ActivityMain) : SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String): Boolean {
        // With no adapter yet, typing filters nothing and the text is not kept for later.
        activity.appListAdapter?.filter?.filter(newText)
        return true
    }

    /**
     * False leaves submission to the SearchView.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false
}
