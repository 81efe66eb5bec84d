/*
 * Filters app entries or search suggestions, depending on whether the wrapped adapter is a
 * CursorAdapter. For a CursorAdapter, performFiltering runs the adapter's own query on the
 * filter's background thread and wraps the cursor, and publishResults swaps it into the adapter on
 * the UI thread. For an AppListAdapter, allApps is matched by name, and the matching list replaces
 * filteredApps before the views are notified.
 */
package app.ui

import android.annotation.SuppressLint
import android.database.Cursor
import android.util.Log
import android.widget.Filter

import androidx.cursoradapter.widget.CursorAdapter

import net.raltatia.anti_autosleep.model.App

import java.util.Locale

/**
 * One filter serves two kinds of adapter, chosen by the runtime type of adapter; any adapter that
 * is not a CursorAdapter is cast to AppListAdapter.
 */
class SearchFilter private constructor(val adapter: Any) : Filter() {

    /**
     * The public constructors limit what may be wrapped, while the private one stores it as Any,
     * so each override branches on the runtime type.
     */
    constructor(adapter: AppListAdapter) : this(adapter as Any)

    constructor(client: CursorAdapter) : this(client as Any)

    /**
     * Only a cursor row is turned into text by the CursorAdapter; other results fall back to the
     * default Filter conversion.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence? {
        return when (adapter) {
            is CursorAdapter -> adapter.convertToString(resultValue as Cursor)
            else -> super.convertResultToString(resultValue)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun performFiltering(constraint: CharSequence?): FilterResults {
        when (adapter) {
            is CursorAdapter -> {
                // A null constraint is sent to the query as an empty string.
                val query: String = constraint?.toString() ?: ""
                val searchSuggestionsAdapter = adapter
                var cursor: Cursor? = null
                try {
                    cursor = searchSuggestionsAdapter.runQueryOnBackgroundThread(query)
                    if (cursor != null) {
                        // Reading the count inside the try means an exception raised while it is
                        // computed is caught here rather than escaping the filter.
                        cursor.count
                    }
                } catch (e: java.lang.RuntimeException) {
                    Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e)
                    // After a failed query the result is treated as empty: count 0 and no values.
                    cursor = null
                }

                val results = FilterResults()
                if (cursor != null) {
                    results.count = cursor.count
                    results.values = cursor
                } else {
                    results.count = 0
                    results.values = null
                }
                return results
            }
            else -> {
                val results = FilterResults()
                
                // Null, empty or all-space text returns the whole list unfiltered.
                val list = if (constraint.isNullOrBlank()) {
                    (adapter as AppListAdapter).allApps
                } else {
                    (adapter as AppListAdapter).allApps.filter {
                        // Matching is a case-insensitive substring test in the default locale,
                        // e.g. "MAP" becomes "map" and matches "Street Map".
                        it.appName.lowercase(Locale.getDefault()).contains(constraint.toString().lowercase(Locale.getDefault()))
                    }
                }

                results.values = list
                results.count = list.size
                return results
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        when (adapter) {
            is CursorAdapter -> {
                val searchSuggestionsAdapter = adapter
                val oldCursor = searchSuggestionsAdapter.cursor
                // performFiltering never returns null results, so the assertion holds for results
                // produced by this filter.
                val newCursor = results!!.values
                // A null cursor leaves the current one in place, and the same cursor is not set
                // again; changeCursor closes the old cursor.
                if (newCursor != null && newCursor !== oldCursor) {
                    searchSuggestionsAdapter.changeCursor(newCursor as Cursor)
                }
                return
            }
            else -> {
                if (results != null) {
                    val appListAdapter = adapter as AppListAdapter
                    // The cache is emptied every time a new list is published.
                    appListAdapter.spannableCache.clear()
                    appListAdapter.filteredApps = results.values as MutableList<App>
                    // A non-empty result refreshes the views; zero matches marks the data invalid
                    // instead.
                    if (results.count > 0) {
                        appListAdapter.notifyDataSetChanged()
                    } else {
                        appListAdapter.notifyDataSetInvalidated()
                    }
                }
                return
            }
        }
    }

}
