package com.ixtenix.felis.core.session

/** The user's current session of play: a new one starts after a long enough pause. */
interface Session {
    fun getId(): String

    fun addListener(listener: SessionListener)

    fun removeListener(listener: SessionListener)

    /** Number of sessions started so far (1 in the first). */
    val sessionCount: Int

    fun isFirstSession(): Boolean

    /**
     * Wall-clock time (ms) at which the current session started: the point from which the session
     * delays of the ad pacing are counted.
     */
    fun sessionElapsedMillis(): Long

    /** Listeners told of a new session too, added by those that stop listening while running. */
    fun addPauseListener(listener: SessionListener)

    fun removePauseListener(listener: SessionListener)

    /** Reports the part of the app the user is now in. */
    fun setScene(scene: Scene)

    enum class Scene { CrossPromo, Gameplay, Interstitial, RewardedVideo, SplashAd }

    /** Told of session changes; each listener overrides what it needs. */
    interface SessionListener {
        fun onNewSession() {}
    }
}
