package player

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.videogallery.jw.R
import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.view.JWPlayerView
import related.RelatedVideosAdapter

/** The player of the screen's view, or null without a view. */
internal fun PlayerFragment.viewPlayer(): JWPlayer? =
    view?.findViewById<JWPlayerView>(R.id.player_view)?.getPlayer(viewLifecycleOwner)

/** The related videos list of the screen's view, or null without a view. */
internal fun PlayerFragment.relatedVideos(): RelatedVideosAdapter? =
    view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.let(::findRelated)

/** Shows the top bar and the list beside the player, or hides them. */
internal fun PlayerFragment.showPlayerOnly(playerOnly: Boolean) {
    val visibility = if (playerOnly) View.GONE else View.VISIBLE
    view?.findViewById<View>(R.id.ad_layout)?.visibility = visibility
    view?.findViewById<View>(R.id.recycler_view)?.visibility = visibility
}

private fun findRelated(adapter: RecyclerView.Adapter<*>): RelatedVideosAdapter? = when (adapter) {
    is RelatedVideosAdapter -> adapter
    is ConcatAdapter -> adapter.adapters.firstNotNullOfOrNull(::findRelated)
    else -> null
}
