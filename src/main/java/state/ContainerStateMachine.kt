package state

import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates

/** State of an inline ad container: hidden, displaying, or blocked (no more shows). */
class ContainerStateMachine {
    @Volatile
    var state: ContainerDisplayStates = ContainerDisplayStates.HIDDEN
        private set

    fun isBlocked(): Boolean = state == ContainerDisplayStates.BLOCKED

    /** Applies a request and returns the new state; a blocked container stays blocked. */
    @Synchronized
    fun transition(request: ContainerDisplayStates): ContainerDisplayStates {
        if (state != ContainerDisplayStates.BLOCKED) {
            state = when (request) {
                ContainerDisplayStates.SHOW -> ContainerDisplayStates.DISPLAYING
                ContainerDisplayStates.HIDE -> ContainerDisplayStates.HIDDEN
                ContainerDisplayStates.BLOCK -> ContainerDisplayStates.BLOCKED
                else -> throw IllegalArgumentException("Not a request: $request")
            }
        }
        return state
    }
}
