/*
 * Looks up handleLifecyclePause on PrivateLifecycleObserverEmpc; as a function object it can serve
 * directly as a lazy initializer.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import com.longtailvideo.jwplayer.player.PrivateLifecycleObserverEmpc
import java.lang.reflect.Method

object EmpcPauseMethodLookup : () -> Method {
    override fun invoke(): Method =
        PrivateLifecycleObserverEmpc::class.java
            .getDeclaredMethod("handleLifecyclePause")
            .apply {
                // Allows invoke to call the method even if it is not public.
                isAccessible = true
            }
}
