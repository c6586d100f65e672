package wallui

import android.view.View

object GameWallHelper {

    /** Shows [view], or takes it out of the layout (GONE); a missing view is skipped. */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
