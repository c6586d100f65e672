/*
 * Holds an Activity and its Lifecycle only through weak references, and registers an observer on
 * that Lifecycle. When onDestroy arrives, the observer calls clear, which drops both references
 * and unregisters the observer. clear can also be called directly.
 */
package com.ixtenix.felis.billing.core.util

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class ActivityReference(activity: Activity, lifecycle: Lifecycle) {

    private val activityRef = WeakReference(activity)
    private val lifecycleRef = WeakReference(lifecycle)

    private val lifecycleObserver: DefaultLifecycleObserver =
        object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {}

            override fun onStart(owner: LifecycleOwner) {}

            override fun onResume(owner: LifecycleOwner) {}

            override fun onPause(owner: LifecycleOwner) {}

            override fun onStop(owner: LifecycleOwner) {}

            override fun onDestroy(owner: LifecycleOwner) {
                clear()
            }

        }

    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    fun clear() {
        activityRef.clear()
        // The lifecycle is read before its reference is cleared because removeObserver needs the
        // object. If the lifecycle was already collected, the removal is skipped.
        lifecycleRef.get()?.removeObserver(lifecycleObserver)
        lifecycleRef.clear()
    }

}
