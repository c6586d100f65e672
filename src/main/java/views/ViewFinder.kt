package views

import android.view.View
import android.view.ViewGroup

/** Looks up views below a root for hand-written view bindings. */
object ViewFinder {

    /** The first descendant of [root] (the root excluded) with [id], or null. */
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val view = root.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
