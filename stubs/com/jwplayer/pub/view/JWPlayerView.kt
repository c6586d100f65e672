// Stand-in for the JW Player SDK (com.jwplayer.pub.view.JWPlayerView): only what the video gallery calls.
package com.jwplayer.pub.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jwplayer.pub.api.JWPlayer

/**
 * The view a player draws in: a plain frame holding one [JWPlayer], which pauses when the owner
 * stops; a tap shows or hides the player's control bar.
 */
class JWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var player: JWPlayer? = null

    init {
        setOnClickListener { player?.controlbar?.toggle() }
    }

    /** This view's player; the first call binds it to [owner]'s lifecycle. */
    fun getPlayer(owner: LifecycleOwner): JWPlayer =
        player ?: JWPlayer().also { created ->
            player = created
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) = created.pause()
            })
        }
}
