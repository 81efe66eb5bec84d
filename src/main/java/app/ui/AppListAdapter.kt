/*
 * Feeds a ListView from a list of apps, taking the row count and items from filteredApps rather
 * than from ArrayAdapter's own storage. getFilter gives SearchFilter access to this adapter so it
 * can replace the visible list. getView reuses rows through an AppRowViewHolder kept in each
 * view's tag. It builds each app name from HTML once per position and marks matches of the
 * activity's current search query with HighlightClickSpan before caching the result.
 */
package app.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.util.regex.Pattern
import net.raltatia.anti_autosleep.R
import net.raltatia.anti_autosleep.model.App
import net.raltatia.anti_autosleep.ui.ActivityMain

class AppListAdapter(
    val activity: ActivityMain,
    context: Context,
    list: List<App>
) : ArrayAdapter<App>(context, R.layout.row_app, list), Filterable {
    /**
     * At construction this is the same list reference as filteredApps.
     */
    val allApps: List<App> = list

    /**
     * getCount and getItem both read this list, so every row position indexes into it.
     */
    var filteredApps: List<App> = list

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Styled names keyed by row position; SearchFilter clears it each time it publishes a result,
     * so a cached name lasts only until the next query's list is shown.
     */
    val spannableCache = SparseArray<Spannable>()

    val rowLayoutRes: Int = R.layout.row_app
    override fun getCount(): Int {
        return filteredApps.size
    }

    override fun getFilter(): Filter {
        // A new SearchFilter is made on every call, so no filter object is shared between calls.
        return SearchFilter(this)
    }

    override fun getItem(i: Int): App {
        return filteredApps[i]
    }

    override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: AppRowViewHolder
        var convertView = convertView
        // A null convertView means there is no recycled row. The row is inflated without
        // attaching, with the parent supplying only layout params, and its holder is stored in the
        // tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayoutRes, parent, false)
            viewHolder = AppRowViewHolder(convertView)
            convertView!!.setTag(viewHolder)
        } else {
            viewHolder = convertView.getTag() as AppRowViewHolder
        }
        val item = getItem(index)
        viewHolder.icon.setImageDrawable(item.icon)
        viewHolder.packageNameView.setText(item.packageName)
        // A cached entry is used as is, so a row keeps the highlighting computed for the query in
        // effect when that position was first drawn.
        var spannable = spannableCache[index]
        if (spannable == null) {
            val appName = item.appName
            // The app name is parsed as HTML, so tags and entities render instead of showing
            // literally; for example, "&amp;" shows as "&".
            val spanned = HtmlCompat.fromHtml(appName, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val spannableString = SpannableString(spanned)
            spannable = spannableString
            val query = activity.searchView?.getQuery()
            // A null searchView or query counts as empty text, which skips highlighting.
            val searchText = if (query != null) query.toString().trim() else ""
            // Marks every case-insensitive match of the search text in the app name
            if (!searchText.isBlank()) {
                // The search text is quoted, so it matches as plain text, as SearchFilter does.
                val matcher = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(spanned)
                // The matcher scans the rendered text, so its offsets fit spannableString. For
                // example, the query "ma" on "Maps Mail" marks 0..2 and 5..7.
                while (matcher.find()) {
                    spannableString.setSpan(
                        HighlightClickSpan(),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Unhighlighted names are cached too, so parsing happens once per position.
            spannableCache.put(index, spannable)
        }
        // SPANNABLE keeps the text as a Spannable, which HighlightClickSpan.onClick relies on when
        // it casts getText().
        viewHolder.nameView.setText(spannable, TextView.BufferType.SPANNABLE)
        // Only the switch state is set here, and no change listener is attached in this adapter.
        viewHolder.enableSwitch.setChecked(item.enable)
        return convertView
    }
}
