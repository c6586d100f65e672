package player

import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.JWPlayer.EventType

/**
 * Follows [jwPlayer] in [window]: the screen stays on while a video or an ad plays, the system bars
 * hide while the player is fullscreen. [restore] undoes both and stops following.
 */
class SystemUiController(jwPlayer: JWPlayer, private val window: Window) : JWPlayer.EventListener {

    val player: JWPlayer = jwPlayer

    init {
        player.addListeners(
            this, EventType.AD_PLAY, EventType.AD_PAUSE, EventType.COMPLETE, EventType.IDLE,
            EventType.PLAY, EventType.PAUSE, EventType.FULLSCREEN, EventType.ERROR
        )
    }

    override fun onEvent(eventType: Int, player: JWPlayer) {
        when (eventType) {
            EventType.PLAY, EventType.AD_PLAY -> window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            EventType.FULLSCREEN -> showSystemBars(!player.state.isFullscreen)
            else -> window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun restore() {
        player.removeListeners(
            this, EventType.AD_PLAY, EventType.AD_PAUSE, EventType.COMPLETE, EventType.IDLE,
            EventType.PLAY, EventType.PAUSE, EventType.FULLSCREEN, EventType.ERROR
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        showSystemBars(true)
    }

    private fun showSystemBars(show: Boolean) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        if (show) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}
