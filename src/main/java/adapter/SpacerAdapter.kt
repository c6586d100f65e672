/*
 * Adapter with exactly one row, an empty full-width View 16 dp tall; there is nothing to bind.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One blank row that keeps a list's last items clear of what follows. */
class SpacerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // dp to pixels: at density 3.0 it is 48 px, with toInt dropping any fraction.
        val height = (HEIGHT_DP * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    /**
     * Left empty because the row has no content to fill.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    private companion object {
        const val HEIGHT_DP = 16
    }
}
