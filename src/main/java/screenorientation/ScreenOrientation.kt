package screenorientation

import android.content.Context
import androidx.lifecycle.LifecycleOwner

/** Reports the physical orientation of the device while the lifecycle owner is resumed. */
interface ScreenOrientation {

    fun start(context: Context, lifecycleOwner: LifecycleOwner, listener: ScreenOrientationCallback)

    enum class DeviceOrientation { Portrait, Landscape, ReversePortrait, ReverseLandscape }

    fun interface ScreenOrientationCallback {
        fun onOrientationChanged(orientation: DeviceOrientation)
    }
}
