/*
 * Looks up handleLifecycleDestroy on PrivateLifecycleObserverPi, for use as a lazy initializer by
 * the Pi lifecycle adapter.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.jwplayer.api.PrivateLifecycleObserverPi
import java.lang.reflect.Method

object PiDestroyMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverPi::class.java
            .getDeclaredMethod("handleLifecycleDestroy")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
