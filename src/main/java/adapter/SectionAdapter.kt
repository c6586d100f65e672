package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import items.DescriptionItem

/** Text sections under a gallery list, one row per item. */
class SectionAdapter : RecyclerView.Adapter<SectionAdapter.Holder>() {

    private var items: List<DescriptionItem> = emptyList()

    fun setData(items: List<DescriptionItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position].description
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
