package startup

import android.content.Context
import di.CoreComponent
import di.CoreComponentImpl
import performance.LoadingStage

/**
 * Called when the first screen of the app is created: that ends the app loading stage that the
 * init provider started.
 */
class StartupHelper {
    fun onCreate(context: Context) {
        val component = CoreComponent.instance as? CoreComponentImpl ?: return
        component.loadingTrackerProvider.get().stop(LoadingStage.APP_LOADING)
    }
}
