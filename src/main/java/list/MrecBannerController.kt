package list

import ads.MrecAdController
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import playlist.PlaylistResponse
import playlist.PlaylistViewModel

/**
 * The playlist's media tiles, filled from the screen's loaded playlist for the life of its view;
 * a tap hands the media id to [onClick]. [mrec] knows whether the feed allows an ad tile; the
 * gallery has no medium-rectangle inventory, so none is placed.
 */
class MrecBannerController(
    fragment: Fragment,
    private val mrec: MrecAdController,
    private val onClick: (String) -> Unit
) : RecyclerView.Adapter<MrecBannerController.Holder>() {

    private var media: List<PlaylistResponse.Media> = emptyList()

    init {
        ViewModelProvider(fragment)[PlaylistViewModel::class.java].state
            .observe(fragment.viewLifecycleOwner) { state ->
                media = state.playlist.media
                notifyDataSetChanged()
            }
    }

    /** This list followed by [footer]. */
    fun withLoadStateFooter(footer: RecyclerView.Adapter<*>): ConcatAdapter = ConcatAdapter(this, footer)

    override fun getItemCount(): Int = media.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = media[position]
        holder.title.text = item.title
        holder.title.setOnClickListener { onClick(item.mediaId) }
    }

    class Holder(val title: TextView) : RecyclerView.ViewHolder(title)
}
