package component

import androidx.lifecycle.Lifecycle

/** The engine's app-wide objects. */
fun interface AppComponent {
    /** The lifecycle of the whole app process. */
    fun appLifecycle(): Lifecycle
}
