package com.ixtenix.inventory.navidad.core.common.running

import androidx.annotation.Keep

@Keep
internal enum class ContainerDisplayStates {

    /**
     * Example: STOP, then SHOW gives PAUSE, then RESUME gives DISPLAYING, then HIDE gives HIDE.
     */
    STOP {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            when (newState) {
                // A stopped container that is shown goes to PAUSE, so it also needs a RESUME to
                // reach DISPLAYING.
                SHOW -> PAUSE
                // A stopped container that is resumed only reaches HIDE, so it also needs a SHOW
                // to reach DISPLAYING.
                RESUME -> HIDE
                else -> this
            }
    },

    HIDE {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            when (newState) {
                PAUSE -> STOP
                SHOW -> DISPLAYING
                else -> this
            }
    },

    PAUSE {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            when (newState) {
                RESUME -> DISPLAYING
                HIDE -> STOP
                else -> this
            }
    },

    /**
     * Only requested as a transition, never held as the current state
     */
    SHOW {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            throw IllegalStateException()
    },

    /**
     * Only requested as a transition, never held as the current state
     */
    RESUME {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            throw IllegalStateException()
    },

    /**
     * SHOW or RESUME while displaying leaves the state unchanged.
     */
    DISPLAYING {
        override fun next(newState: ContainerDisplayStates): ContainerDisplayStates =
            when (newState) {
                PAUSE -> PAUSE
                HIDE -> HIDE
                else -> this
            }
    };

    /**
     * Returns the state that follows this one when [newState] is requested
     */
    abstract fun next(newState: ContainerDisplayStates): ContainerDisplayStates

}
