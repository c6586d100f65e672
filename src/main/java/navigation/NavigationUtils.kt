package navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.impl.NavigationImpl
import dagger.Lazy
import deeplink.DeepLinkResolver
import navigationstate.NavigationState

/**
 * Finds the [Navigation] of an activity, and of the fragments it hosts. Each activity gets one
 * navigation on first request; it is dropped when the activity is destroyed. The activity attaches
 * it to a container with [Navigation.attachTo] before navigating.
 */
object NavigationUtils {

    /** Scheme of the deep links declared in the navigation graph. */
    const val DEEP_LINK_SCHEME = "felis"

    private val navigations = HashMap<FragmentActivity, Navigation>()

    @JvmStatic
    fun findNavigation(fragment: Fragment): Navigation = findNavigation(fragment.requireActivity())

    @JvmStatic
    fun findNavigation(activity: FragmentActivity): Navigation =
        navigations[activity] ?: createNavigation(activity).also { navigation ->
            navigations[activity] = navigation
            activity.lifecycle.addObserver(
                object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        navigations.remove(activity)
                    }
                }
            )
        }

    private fun createNavigation(activity: FragmentActivity): Navigation =
        NavigationImpl(
            activity = activity,
            deepLinkResolver = DeepLinkResolver(DEEP_LINK_SCHEME),
            navigationState = NavigationState(),
            transitionCallback = null,
            mainImmediateScope = Lazy { activity.lifecycleScope }
        )
}
