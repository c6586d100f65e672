package playlist

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import list.MrecBannerController

/**
 * Spans of the playlist's two-column grid: a media tile takes one column, every other row (footer,
 * description) the whole width.
 */
class LayoutSpanHandler(
    private val fragment: Fragment,
    private val adapter: ConcatAdapter
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        var wrapped = adapter.getWrappedAdapterAndPosition(position)
        while (wrapped.first is ConcatAdapter) {
            wrapped = (wrapped.first as ConcatAdapter).getWrappedAdapterAndPosition(wrapped.second)
        }
        return if (wrapped.first is MrecBannerController) 1 else 2
    }
}
