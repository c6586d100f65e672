package databinding

import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jwplayer.pub.view.JWPlayerView

/** View binding of the video gallery's cinema screen (one video, full screen). */
class CinemaBinding(
    val root: ConstraintLayout,
    val button: Button,
    val playerView: JWPlayerView,
    val container: ConstraintLayout,
    val imageView: ImageView
)
