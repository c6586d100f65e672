package placement

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Where a banner sits in its container. */
enum class BannerPosition(private val gravity: Int) {
    TOP(Gravity.TOP or Gravity.CENTER_HORIZONTAL),
    BOTTOM(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL);

    /** Moves [bannerParent] to this position inside its own parent, [offset] px from the edge. */
    fun placeIn(bannerParent: ViewGroup, offset: Int) {
        val params = bannerParent.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = gravity
        params.topMargin = if (this == TOP) offset else 0
        params.bottomMargin = if (this == BOTTOM) offset else 0
        bannerParent.layoutParams = params
        (bannerParent as View).requestLayout()
    }
}
