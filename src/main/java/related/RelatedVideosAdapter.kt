package related

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import playlist.PlaylistResponse

/**
 * Videos related to the one playing, by title; a tap hands the media id to [onClick]. Load-state
 * listeners hear whether the list is loading.
 */
class RelatedVideosAdapter(private val onClick: (String) -> Unit) :
    RecyclerView.Adapter<RelatedVideosAdapter.Holder>() {

    private var media: List<PlaylistResponse.Media> = emptyList()
    private val loadStateListeners = ArrayList<(Boolean) -> Unit>()

    fun addLoadStateListener(listener: (Boolean) -> Unit) {
        loadStateListeners += listener
    }

    fun setLoading(loading: Boolean) {
        loadStateListeners.forEach { it(loading) }
    }

    /** Shows [media]; the list is loaded. */
    fun submit(media: List<PlaylistResponse.Media>) {
        this.media = media
        notifyDataSetChanged()
        setLoading(false)
    }

    /** The id of the video listed after [mediaId], or the first one when [mediaId] is not listed. */
    fun nextAfter(mediaId: String): String? {
        val index = media.indexOfFirst { it.mediaId == mediaId }
        return media.getOrNull(index + 1)?.mediaId
    }

    override fun getItemCount(): Int = media.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = media[position]
        holder.title.text = item.title
        holder.title.setOnClickListener { onClick(item.mediaId) }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)
}
