package core

import androidx.fragment.app.FragmentActivity
import di.CoreComponent
import di.CoreComponentImpl

/**
 * The felis core as the cross-promo screens reach it: [instance] is null until the felis init
 * provider has built the core; [activity] is the app's activity in the foreground.
 */
class CoreHolder private constructor(private val core: CoreComponentImpl) {

    val activity: FragmentActivity?
        get() = core.activityWatcherProvider.get().currentActivity as? FragmentActivity

    companion object {
        @JvmStatic
        val instance: CoreHolder?
            get() = (CoreComponent.instance as? CoreComponentImpl)?.let(::CoreHolder)
    }
}
