/*
 * Tracks how much of the window's edges the system bars and display cutout cover, and tells
 * listeners about it. attach hooks a layout listener onto the activity's decor view and reads its
 * insets once. Each later layout of that view reads them again. Listeners are called only when the
 * four values change.
 */
package display

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [DisplayObstructions] of the attached activity's window: system bars and display cutout, read
 * from the decor view's insets at attach and on each layout change of the decor view.
 */
class WindowDisplayObstructions : DisplayObstructions {
    private val listeners = CopyOnWriteArrayList<DisplayObstructions.Listener>()
    private var decorView: View? = null
    private var insets = DisplayObstructions.Insets(0, 0, 0, 0)

    private val layoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> update(view) }

    override fun addListener(listener: DisplayObstructions.Listener) {
        // addIfAbsent keeps a listener from being called twice per change, but it still gets the
        // current insets right away, even if it was already added.
        listeners.addIfAbsent(listener)
        listener.onObstructionsChanged(insets)
    }

    override fun removeListener(listener: DisplayObstructions.Listener) {
        listeners.remove(listener)
    }

    fun attach(activity: Activity) {
        // Detaching first means a second attach, or a switch to another activity, leaves no layout
        // listener on the old decor view.
        detach()
        decorView = activity.window.decorView.also { view ->
            view.addOnLayoutChangeListener(layoutListener)
            update(view)
        }
    }

    fun detach() {
        decorView?.removeOnLayoutChangeListener(layoutListener)
        decorView = null
    }

    private fun update(view: View) {
        // Root insets are null while the view has no window, and then the last known insets stay
        // in place.
        val windowInsets = ViewCompat.getRootWindowInsets(view) ?: return
        val covered = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        val current = DisplayObstructions.Insets(covered.left, covered.top, covered.right, covered.bottom)
        // Insets is a data class, so this compares the four values; repeated layouts with equal
        // insets notify no one.
        if (current != insets) {
            insets = current
            listeners.forEach { it.onObstructionsChanged(current) }
        }
    }
}
