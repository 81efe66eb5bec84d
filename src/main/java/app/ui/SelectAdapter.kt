/*
 * Binds the select dialog's strings to one-line text rows and passes a tapped row's position to
 * the listener set after construction.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/** One row per item of the select dialog; a tapped row goes to [listener]. */
class SelectAdapter(activity: FragmentActivity, val items: Array<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(activity)

    @JvmField
    var listener: SelectDialogHolder? = null

    override fun getItemCount(): Int = items.size

    /**
     * The platform layout simple_list_item_1 has a TextView as its root, which the cast in
     * onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position]
        // The click lambda keeps the position it was bound with; with no listener set, a tap does
        // nothing.
        holder.itemView.setOnClickListener { listener?.select(position) }
    }
}
