package databinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** View binding of the video gallery's playlist screen. */
class PlaylistBinding(
    val root: ConstraintLayout,
    val bannerSection: FrameLayout,
    val topBar: BannerLayoutBinding,
    val recyclerView: RecyclerView,
    val playlistTitle: TextView
)
