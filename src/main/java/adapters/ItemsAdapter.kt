/*
 * submitItems replaces the list and redraws every row. Every row is a plain TextView with one view
 * type, and its text is built from the item's class at bind time.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import items.DescriptionItem
import items.MrecItem

/** Text rows around a list: a media's title and description ([MrecItem]), a description ([DescriptionItem]). */
class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.Holder>() {

    private var items: List<Any> = emptyList()

    fun submitItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Any item other than MrecItem or DescriptionItem throws when its row is bound, so
        // submitItems must get only those two types.
        holder.text.text = when (val item = items[position]) {
            is MrecItem -> item.title + "\n" + item.description
            is DescriptionItem -> item.description
            else -> throw IllegalArgumentException("No row for $item")
        }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
