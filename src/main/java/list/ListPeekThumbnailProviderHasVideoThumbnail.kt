package list

import adapter.SectionAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Peeks of one video's thumbnail: a long press on the video's tile sends the thumbnail to
 * [consumeLongClickThumbnailChannel]; [showPeek] then lays it over the list. Tapping the thumbnail
 * opens the video through [onOpen], tapping beside it just closes the peek.
 */
class ListPeekThumbnailProviderHasVideoThumbnail(private val onOpen: () -> Unit) {

    private val longClicks = Channel<String>(Channel.CONFLATED)

    /** Long press on the tile of the video with [thumbnail]; always consumed. */
    fun onLongClick(thumbnail: String): Boolean {
        longClicks.trySend(thumbnail)
        return true
    }

    fun consumeLongClickThumbnailChannel(): Flow<String> = longClicks.receiveAsFlow()

    /** The list stays still while the peek is shown over [root]. */
    fun showPeek(context: Context, recyclerView: RecyclerView, root: ViewGroup, thumbnail: String) {
        val overlay = FrameLayout(context).apply { setBackgroundColor(DIM) }
        // a plain placeholder as the tiles show (no thumbnail is fetched), one tile high
        val image = ImageView(context).apply {
            contentDescription = thumbnail
            setBackgroundColor(Color.DKGRAY)
        }
        overlay.addView(
            image,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (SectionAdapter.TILE_HEIGHT_DP * context.resources.displayMetrics.density).toInt(),
                Gravity.CENTER
            )
        )
        val close = {
            root.removeView(overlay)
            recyclerView.suppressLayout(false)
        }
        overlay.setOnClickListener { close() }
        image.setOnClickListener {
            close()
            onOpen()
        }
        recyclerView.suppressLayout(true)
        root.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private companion object {
        val DIM = Color.argb(0xA0, 0, 0, 0)
    }
}
