package display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference

/** The game's container an inline ad is shown in. */
class ContainerHolder {
    private var activity: WeakReference<Activity>? = null
    private var container: WeakReference<ViewGroup>? = null

    fun attach(activity: Activity, container: ViewGroup) {
        this.activity = WeakReference(activity)
        this.container = WeakReference(container)
    }

    fun activity(): Activity? = activity?.get()

    fun container(): ViewGroup? = container?.get()

    /** Puts [view] alone into the container; false when no container is attached. */
    fun place(view: View): Boolean {
        val group = container() ?: return false
        (view.parent as? ViewGroup)?.removeView(view)
        group.removeAllViews()
        group.addView(view)
        return true
    }

    fun detach() {
        container()?.removeAllViews()
        container = null
        activity = null
    }
}
