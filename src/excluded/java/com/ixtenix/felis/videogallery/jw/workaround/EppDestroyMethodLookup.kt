/*
 * Looks up handleLifecycleDestroy on PrivateLifecycleObserverEpp; each call repeats the lookup and
 * throws NoSuchMethodException if it is absent.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.longtailvideo.jwplayer.core.providers.PrivateLifecycleObserverEpp
import java.lang.reflect.Method

object EppDestroyMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverEpp::class.java
            .getDeclaredMethod("handleLifecycleDestroy")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
