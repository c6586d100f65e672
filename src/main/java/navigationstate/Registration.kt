package navigationstate

import androidx.lifecycle.Lifecycle
import com.ixtenix.felis.navigation.Navigation.BackPressListener

/**
 * A back press listener with the lifecycle it was registered with. The listener is asked only
 * while its lifecycle is at least started, so a screen in the background does not take the back
 * press.
 */
class Registration(private val lifecycle: Lifecycle, val listener: BackPressListener) {

    fun handleBackPress(): Boolean =
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && listener.onBackPressed()
}
