package actions

import android.view.View

/** Sets [visibility] (View.VISIBLE, INVISIBLE or GONE) on [view] when run, e.g. from View.postDelayed. */
class ViewAction(private val view: View, private val visibility: Int) : Runnable {
    override fun run() {
        view.visibility = visibility
    }
}
