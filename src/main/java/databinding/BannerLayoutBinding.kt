package databinding

import android.view.View
import com.ixtenix.gingersbirthdayfree.R
import views.ViewFinder

/** View binding of the video gallery's top bar (layout vg_banner_layout). */
class BannerLayoutBinding(val root: View, val close: View, val backButton: View) {

    /** The player screen's names of the two buttons. */
    val primaryButton: View get() = backButton
    val secondaryButton: View get() = close

    companion object {
        /** Throws naming the first required view that [view] lacks. */
        @JvmStatic
        fun bind(view: View): BannerLayoutBinding {
            val close = ViewFinder.findChildViewById(R.id.vg_close, view)
                ?: throw missing(view, R.id.vg_close)
            val back = ViewFinder.findChildViewById(R.id.vg_back_button, view)
                ?: throw missing(view, R.id.vg_back_button)
            return BannerLayoutBinding(view, close, back)
        }

        private fun missing(view: View, id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
