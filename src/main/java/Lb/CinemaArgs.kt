package Lb

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the cinema screen: the [videoId] to play, where it was opened from ([source]), the
 * text of its optional button and the screen [orientation] (an ActivityInfo orientation, landscape
 * when absent).
 */
class CinemaArgs(
    val videoId: String,
    val source: String?,
    val buttonText: String?,
    val orientation: Int
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("videoId", videoId)
        putString("source", source)
        putString("buttonText", buttonText)
        putInt("orientation", orientation)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CinemaArgs {
            bundle.classLoader = CinemaArgs::class.java.classLoader
            val videoId = bundle.getString("videoId")
                ?: throw IllegalArgumentException("Required argument \"videoId\" is missing")
            return CinemaArgs(
                videoId,
                bundle.getString("source"),
                bundle.getString("buttonText"),
                bundle.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            )
        }
    }
}
