/*
 * Adapts a PrivateLifecycleObserverEpp to an androidx DefaultLifecycleObserver, calling its
 * handleLifecyclePause and handleLifecycleDestroy through reflection. Only pause and destroy are
 * forwarded, and each Method is resolved lazily once per adapter instance.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.longtailvideo.jwplayer.core.providers.PrivateLifecycleObserverEpp
import logging.Logger2

class PrivateLifecycleObserverEppFix(private val observer: PrivateLifecycleObserverEpp): DefaultLifecycleObserver {
    /**
     * Resolved on the first onPause; after that the cached Method is reused.
     */
    private val pauseMethod by lazy(EppPauseMethodLookup)
    private val destroyMethod by lazy(EppDestroyMethodLookup)

    // The other handlers are empty
    override fun onPause(owner: LifecycleOwner) {
        // Failures here, including a missing method, propagate to the caller.
        pauseMethod.invoke(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            // Any reflection or handler failure is logged rather than rethrown, so teardown of the
            // owner is not interrupted.
            destroyMethod.invoke(observer)
        } catch (t: Throwable) {
            Logger2.getLogger().error("JW onDestroy() exception", t)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // No handling needed
    }

    override fun onStart(owner: LifecycleOwner) {
        // No handling needed
    }

    override fun onStop(owner: LifecycleOwner) {
        // No handling needed
    }

    /**
     * The Epp observer is never resumed through this adapter.
     */
    override fun onResume(owner: LifecycleOwner) {
        // No handling needed
    }
}
