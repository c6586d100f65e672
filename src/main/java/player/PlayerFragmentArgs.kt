/*
 * Reads the player screen's media id from its arguments Bundle under KEY_MEDIA_ID.
 */
package player

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the player screen: [mediaId] is the media it opens. */
class PlayerFragmentArgs(val mediaId: String) : NavArgs {

    companion object {
        const val KEY_MEDIA_ID = "mediaId"

        @JvmStatic
        fun fromBundle(bundle: Bundle): PlayerFragmentArgs {
            bundle.classLoader = PlayerFragmentArgs::class.java.classLoader
            // A missing or null mediaId throws IllegalArgumentException, so every built instance
            // names a media.
            val mediaId = bundle.getString(KEY_MEDIA_ID)
                ?: throw IllegalArgumentException("Required argument \"mediaId\" is missing")
            return PlayerFragmentArgs(mediaId)
        }
    }
}
