package ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.inventory.banner.Banner

/**
 * The felis client parts of one activity, made on its first request and dropped with the activity;
 * [clientCore] serves the activity's cross-promo screens.
 */
class Components private constructor(val clientCore: ClientCore) {

    companion object {
        private val components = HashMap<FragmentActivity, Components>()

        @JvmStatic
        fun get(activity: FragmentActivity): Components =
            components[activity] ?: Components(ClientCore()).also {
                components[activity] = it
                activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        components.remove(activity)
                    }
                })
            }
    }
}

/**
 * What the felis client gives an activity's cross-promo screens: the [banner] they show, if the app
 * has set one up for the activity (this build sets up none, as for the video gallery).
 */
class ClientCore(var banner: Banner? = null)
