/*
 * Looks up handleLifecyclePause on PrivateLifecycleObserverPi, for use as a lazy initializer by
 * the Pi lifecycle adapter.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.jwplayer.api.PrivateLifecycleObserverPi
import java.lang.reflect.Method

object PiPauseMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverPi::class.java
            .getDeclaredMethod("handleLifecyclePause")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
