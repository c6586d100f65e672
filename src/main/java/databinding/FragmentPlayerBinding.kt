/*
 * Groups the player screen's views. The banner container is looked up by id inside root once, at
 * construction. A missing vg_banner_section throws, naming the resource, the same way
 * BannerLayoutBinding.bind reports missing views.
 */
package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixtenix.felis.videogallery.jw.R
import com.jwplayer.pub.view.JWPlayerView

/** View binding of the video gallery's player screen; [bannerContainer] holds its banner ad. */
class FragmentPlayerBinding(
    val root: ConstraintLayout,
    val playerContainer: FrameLayout,
    val container: ConstraintLayout,
    val playerView: JWPlayerView,
    val bannerLayout: BannerLayoutBinding,
    val recyclerView: RecyclerView
) {
    val bannerContainer: FrameLayout = root.findViewById(R.id.vg_banner_section)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.vg_banner_section))
}
