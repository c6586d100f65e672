package activitylifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap

/**
 * The component each activity provides for the code it hosts; an activity's entry is dropped
 * when it is destroyed.
 */
object ActivityComponentRegistry {
    private val components = WeakHashMap<LifecycleOwner, () -> Any>()

    @JvmStatic
    fun register(activity: LifecycleOwner, provider: () -> Any) {
        synchronized(components) { components[activity] = provider }
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                synchronized(components) { components.remove(owner) }
            }
        })
    }

    /** The component of [activity], or null when it registered none. */
    @JvmStatic
    fun get(activity: LifecycleOwner): Any? = synchronized(components) { components[activity] }?.invoke()
}
