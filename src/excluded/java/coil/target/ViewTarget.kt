package coil.target

import android.view.View

/**
 * A [Target] that is backed by a [View].
 */
interface ViewTarget<T : View> : Target {

    /** The underlying view for this target. */
    val view: T
}
