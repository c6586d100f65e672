package B0

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Keeps [view] laid out as [mode] asks after each layout pass: [FILL_PARENT] stretches it over its
 * parent. A null view is left alone.
 */
class GlobalLayoutListener(private val view: View?, private val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val view = view ?: return
        when (mode) {
            FILL_PARENT -> {
                val params = view.layoutParams ?: return
                if (params.width != ViewGroup.LayoutParams.MATCH_PARENT || params.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams = params
                }
            }
            else -> throw IllegalArgumentException("No layout mode $mode")
        }
    }

    companion object {
        const val FILL_PARENT = 1
    }
}
