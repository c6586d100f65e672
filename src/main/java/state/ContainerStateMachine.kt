package state

import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates

/**
 * State of an inline ad container: whether it is shown and whether the activity is resumed
 * ([ContainerDisplayStates.STOP], [ContainerDisplayStates.HIDE], [ContainerDisplayStates.PAUSE],
 * [ContainerDisplayStates.DISPLAYING]). Requests (SHOW, HIDE, RESUME, PAUSE) move it by
 * [ContainerDisplayStates.next]; the ad is on screen only in DISPLAYING.
 */
class ContainerStateMachine {
    @Volatile
    internal var state: ContainerDisplayStates = ContainerDisplayStates.STOP
        private set

    /** The states hold no blocked one: nothing in this build blocks a container. */
    fun isBlocked(): Boolean = false

    /** Applies a request and returns the new state. */
    @Synchronized
    internal fun transition(request: ContainerDisplayStates): ContainerDisplayStates {
        state = state.next(request)
        return state
    }
}
