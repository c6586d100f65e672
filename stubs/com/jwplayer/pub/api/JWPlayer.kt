// Stand-in for the JW Player SDK (com.jwplayer.pub.api.JWPlayer): only what the video gallery calls.
package com.jwplayer.pub.api

import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.api.fullscreen.FullscreenHandler

/**
 * The player of one JWPlayerView. It keeps the config it was set up with and its state, plays
 * nothing, and reports its state changes as events ([EventType]) to the listeners added for them.
 */
class JWPlayer internal constructor() {

    var config: PlayerConfig? = null
        private set

    val state = State()
    val fullscreenController = FullscreenController()
    internal val controlbar = q7.a_2()

    private val listeners = LinkedHashMap<EventListener, MutableSet<Int>>()

    /** Loads the config's playlist: the first item is the current one; autostart plays it. */
    fun setup(config: PlayerConfig) {
        this.config = config
        state.playlistIndex = 0
        state.playback = PlaybackState.IDLE
        fire(EventType.IDLE)
        if (config.autostart) play()
    }

    fun play() {
        if (config?.playlist.isNullOrEmpty() || state.playback == PlaybackState.PLAYING) return
        state.playback = PlaybackState.PLAYING
        fire(EventType.PLAY)
    }

    fun pause() {
        if (state.playback != PlaybackState.PLAYING) return
        state.playback = PlaybackState.PAUSED
        fire(EventType.PAUSE)
    }

    /** The current item played to its end. */
    fun complete() {
        if (state.playback != PlaybackState.PLAYING) return
        state.playback = PlaybackState.COMPLETE
        fire(EventType.COMPLETE)
    }

    /** Enters or leaves fullscreen through the fullscreen handler, if the state changes. */
    fun setFullscreen(fullscreen: Boolean) {
        if (state.isFullscreen == fullscreen) return
        state.isFullscreen = fullscreen
        fullscreenController.handler?.let {
            if (fullscreen) it.onFullscreenRequested() else it.onFullscreenExitRequested()
        }
        fire(EventType.FULLSCREEN)
    }

    /** The view model of a group of the player's controls. */
    fun getViewModelForUiGroup(group: UiGroup): Any = when (group) {
        UiGroup.CONTROLBAR -> controlbar
    }

    fun addListeners(listener: EventListener, vararg eventTypes: Int) {
        listeners.getOrPut(listener) { HashSet() }.addAll(eventTypes.toList())
    }

    fun removeListeners(listener: EventListener, vararg eventTypes: Int) {
        val types = listeners[listener] ?: return
        types.removeAll(eventTypes.toSet())
        if (types.isEmpty()) listeners.remove(listener)
    }

    private fun fire(eventType: Int) {
        listeners.entries.filter { eventType in it.value }.forEach { it.key.onEvent(eventType, this) }
    }

    enum class PlaybackState { IDLE, PLAYING, PAUSED, COMPLETE }

    class State internal constructor() {
        var isFullscreen = false
            internal set
        var playback = PlaybackState.IDLE
            internal set
        var playlistIndex = 0
            internal set
    }

    class FullscreenController internal constructor() {
        var handler: FullscreenHandler? = null
    }

    fun interface EventListener {
        fun onEvent(eventType: Int, player: JWPlayer)
    }

    /** Event codes of this stand-in. */
    object EventType {
        const val COMPLETE = 9
        const val FULLSCREEN = 30
        const val ERROR = 31
        const val PAUSE = 37
        const val PLAY = 38
        const val AD_PLAY = 50
        const val AD_PAUSE = 51
        const val IDLE = 55
    }
}
