/*
 * Keeps one value per LifecycleOwner, created lazily by a factory and dropped when that owner is
 * destroyed.
 */
package com.ixtenix.felis.core.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ConcurrentHashMap

class LifecycleOwnerCache<T> {

    class CacheEntry<T>(val value: T)

    val entries = ConcurrentHashMap<LifecycleOwner, CacheEntry<T>>()

    fun getOrCreate(activity: LifecycleOwner, factory: () -> T) : T {
        /**
         * The factory runs only when the owner has no entry, and only then is the destroy observer
         * added. Repeat calls get the cached value.
         */
        val entry = entries.getOrPut(activity) {
            CacheEntry(factory()).also {
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        // A later call with the same owner would create a new entry.
                        entries.remove(activity)
                    }
                })
            }
        }

        return entry.value
    }
}
