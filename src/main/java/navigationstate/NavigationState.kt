package navigationstate

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import com.ixtenix.felis.navigation.Navigation.DestinationFilter
import com.ixtenix.felis.navigation.impl.NavigationResult

/**
 * State shared by a navigation and its destination listeners.
 *
 * A navigation started with a request code stores that code in the saved state of the back stack
 * entry it starts from. When that entry is current again, the navigation puts the pending [result]
 * (set by the destination through setResult) beside the code and asks the listeners; the first
 * listener whose filter matches the code consumes it, so each result is handed out once. The
 * result stays readable in the entry's saved state under [KEY_RESULT].
 */
class NavigationState {

    val listeners: MutableList<DestinationFilter> = ArrayList()

    var navController: NavController? = null

    var result: NavigationResult? = null

    /** Marks the current back stack entry as waiting for a result with [requestCode]. */
    fun setRequestCode(requestCode: Int) {
        navController?.currentBackStackEntry?.savedStateHandle?.set(KEY_REQUEST_CODE, requestCode)
    }

    fun notifyListeners(savedState: SavedStateHandle, listeners: List<DestinationFilter>) {
        val requestCode = savedState.get<Int>(KEY_REQUEST_CODE) ?: return
        // Copied so listeners can add or remove themselves while they are asked.
        val filters = synchronized(listeners) { ArrayList(listeners) }
        for (filter in filters) {
            if (filter.matchesDestination(requestCode)) {
                savedState.remove<Int>(KEY_REQUEST_CODE)
                return
            }
        }
    }

    companion object {
        const val KEY_REQUEST_CODE = "Navigation.reqCode"
        const val KEY_RESULT = "Navigation.result"
    }
}
