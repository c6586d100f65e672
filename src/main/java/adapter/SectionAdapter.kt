/*
 * RecyclerView adapter over a mixed list of items. setData replaces the whole list and redraws
 * every row. VideoItem rows get the tile view type and every other item gets a TextView;
 * onBindViewHolder then fills the text or sets click handlers according to the item's class.
 */
package adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import items.ContentItem
import items.DescriptionItem
import items.VideoItem

/**
 * Sections of a gallery list, one row per item: text ([DescriptionItem]), trending videos
 * ([ContentItem], by title) and video tiles ([VideoItem], by thumbnail).
 */
class SectionAdapter : RecyclerView.Adapter<SectionAdapter.Holder>() {

    private var items: List<Any> = emptyList()

    fun setData(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any item that is not a VideoItem, including types that onBindViewHolder does not handle,
     * gets the text type.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is VideoItem) TYPE_VIDEO else TYPE_TEXT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(if (viewType == TYPE_VIDEO) tile(parent) else TextView(parent.context))

    /** A video tile: a plain placeholder a finger can tap, as wide as the list (no thumbnail is fetched). */
    private fun tile(parent: ViewGroup) = ImageView(parent.context).apply {
        // The tile is 96 dp tall in pixels; at density 2.0 that is 192 px, with toInt dropping any
        // fraction.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (TILE_HEIGHT_DP * resources.displayMetrics.density).toInt()
        )
        setBackgroundColor(Color.DKGRAY)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        // An item of any other type matches no branch and is left unbound.
        when (val item = items[position]) {
            is DescriptionItem -> (view as TextView).text = item.description
            is ContentItem -> {
                (view as TextView).text = item.media.title
                // A tap passes the media's id, not the item itself, to the item's handler.
                view.setOnClickListener { item.onClick(item.media.mediaId) }
            }
            is VideoItem -> {
                // The image string becomes the content description because the tile shows no
                // picture.
                view.contentDescription = item.image
                view.setOnClickListener { item.onClick(item.file) }
                // The long-click result is whatever peekProvider returns, and it decides whether
                // the press is consumed.
                view.setOnLongClickListener { item.peekProvider.onLongClick(item.image) }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_VIDEO = 1
        const val TILE_HEIGHT_DP = 96
    }
}
