package fullscreen

import android.app.Activity
import android.view.View

/** The activity shown full screen and the view holding its content, once attached. */
class FullscreenContentHolder(val activity: Activity) {
    var contentView: View? = null
        private set

    fun attachContentView(view: View?) {
        contentView = view
    }
}
