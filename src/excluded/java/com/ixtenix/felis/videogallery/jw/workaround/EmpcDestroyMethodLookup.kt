/*
 * Looks up handleLifecycleDestroy on PrivateLifecycleObserverEmpc; as a function object it can
 * serve directly as a lazy initializer.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.longtailvideo.jwplayer.player.PrivateLifecycleObserverEmpc
import java.lang.reflect.Method

object EmpcDestroyMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverEmpc::class.java
            .getDeclaredMethod("handleLifecycleDestroy")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
