/*
 * Adapts a PrivateLifecycleObserverEmpc to an androidx DefaultLifecycleObserver, forwarding
 * resume, pause and destroy callbacks to the observer's matching handleLifecycle methods through
 * reflection. Each Method is resolved once per adapter instance, on the first callback that needs
 * it.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.longtailvideo.jwplayer.player.PrivateLifecycleObserverEmpc
import logging.Logger2

class PrivateLifecycleObserverEmpcFix(private val observer: PrivateLifecycleObserverEmpc): DefaultLifecycleObserver {
    /**
     * The lookup object is the lazy initializer, so a missing method surfaces only when that
     * callback first fires.
     */
    private val resumeMethod by lazy(EmpcResumeMethodLookup)
    private val pauseMethod by lazy(EmpcPauseMethodLookup)
    private val destroyMethod by lazy(EmpcDestroyMethodLookup)

    override fun onResume(owner: LifecycleOwner) {
        // Any lookup or invocation failure here propagates to the lifecycle dispatcher.
        resumeMethod.invoke(observer)
    }

    override fun onPause(owner: LifecycleOwner) {
        pauseMethod.invoke(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            // A failed lookup or an InvocationTargetException wrapping the observer's own error is
            // logged and swallowed here, unlike in onResume and onPause.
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
}
