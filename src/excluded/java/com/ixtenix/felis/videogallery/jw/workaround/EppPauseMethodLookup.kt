/*
 * Looks up handleLifecyclePause on PrivateLifecycleObserverEpp; each call repeats the lookup and
 * throws NoSuchMethodException if it is absent.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.longtailvideo.jwplayer.core.providers.PrivateLifecycleObserverEpp
import java.lang.reflect.Method

object EppPauseMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverEpp::class.java
            .getDeclaredMethod("handleLifecyclePause")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
