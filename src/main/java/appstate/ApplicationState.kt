package appstate

import androidx.lifecycle.Lifecycle

/** The state of the app as a whole: its lifecycle is started while any activity is. */
interface ApplicationState {
    val lifecycle: Lifecycle
}
