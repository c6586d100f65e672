package com.ixtenix.felis.core.session

/** The user's current session of play: a new one starts after a long enough pause. */
interface Session {
    fun getId(): String

    fun addListener(listener: SessionListener)

    fun removeListener(listener: SessionListener)

    /** Told of session changes; each listener overrides what it needs. */
    interface SessionListener {
        fun onNewSession() {}
    }
}
