package playlist

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the playlist screen: [input] is the playlist id. */
class PlaylistArgs(val input: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString(KEY_INPUT, input) }

    companion object {
        const val KEY_INPUT = "input"

        @JvmStatic
        fun fromBundle(bundle: Bundle): PlaylistArgs {
            bundle.classLoader = PlaylistArgs::class.java.classLoader
            val input = bundle.getString(KEY_INPUT)
                ?: throw IllegalArgumentException("Required argument \"input\" is missing")
            return PlaylistArgs(input)
        }
    }
}
