package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** View binding of the video gallery's show case screen. */
class ShowCaseBinding(
    val root: ConstraintLayout,
    val bannerSection: FrameLayout,
    val topBar: BannerLayoutBinding,
    val recyclerView: RecyclerView
)
