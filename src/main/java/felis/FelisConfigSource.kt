package felis

import androidx.lifecycle.LiveData

/** The app's remote config the ad engine follows: its ads section as it changes. */
fun interface FelisConfigSource {
    fun adsConfig(): LiveData<*>
}
