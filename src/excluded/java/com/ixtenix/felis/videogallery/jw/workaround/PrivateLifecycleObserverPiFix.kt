/*
 * Adapts a PrivateLifecycleObserverPi to an androidx DefaultLifecycleObserver, forwarding resume,
 * pause and destroy to its handleLifecycle methods through reflection. Methods are looked up
 * lazily, once per adapter instance, by the Pi lookup objects.
 */
package com.ixtenix.felis.videogallery.jw.workaround

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jwplayer.api.PrivateLifecycleObserverPi
import logging.Logger2

class PrivateLifecycleObserverPiFix(private val observer: PrivateLifecycleObserverPi): DefaultLifecycleObserver {
    /**
     * The lookup runs on the first onResume; if it throws, the lazy stays uninitialized and
     * retries on the next call.
     */
    private val resumeMethod by lazy(PiResumeMethodLookup)
    private val pauseMethod by lazy(PiPauseMethodLookup)
    private val destroyMethod by lazy(PiDestroyMethodLookup)

    override fun onResume(owner: LifecycleOwner) {
        // Lookup or invocation failures propagate to the lifecycle dispatcher.
        resumeMethod.invoke(observer)
    }

    override fun onPause(owner: LifecycleOwner) {
        pauseMethod.invoke(observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        try {
            // Logged and swallowed, including InvocationTargetException from the observer itself.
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
