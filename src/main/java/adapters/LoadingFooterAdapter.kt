/*
 * Adapter with zero or one row: setting isLoading adds or removes the spinner row and tells
 * RecyclerView at position 0.
 */
package adapters

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/** A spinner in the colour [colorRes] under a list, shown while [isLoading]. */
class LoadingFooterAdapter(private val colorRes: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var isLoading = false
        set(value) {
            // Setting the same value again returns early, so an insert or remove is never reported
            // twice for one change in the row count.
            if (field == value) return
            field = value
            // The notice matches getItemCount: true goes from 0 to 1 rows (inserted at 0), false
            // goes from 1 to 0 (removed at 0).
            if (value) notifyItemInserted(0) else notifyItemRemoved(0)
        }

    override fun getItemCount(): Int = if (isLoading) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val spinner = ProgressBar(parent.context).apply {
            // colorRes is a colour resource id, resolved against the parent's context.
            indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(parent.context, colorRes))
        }
        return object : RecyclerView.ViewHolder(spinner) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
