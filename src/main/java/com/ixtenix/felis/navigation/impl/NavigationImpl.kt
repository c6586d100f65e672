/*
 * Implements Navigation over a Jetpack NavController taken from the host fragment that attachTo
 * inflates. attachTo must run before any navigate, back or query call, because navController and
 * navContainer are lateinit. Destinations are resolved to deep-link URIs. Request codes and
 * results live in the shared NavigationState and are handed to destination listeners when the new
 * current entry's saved state holds a request code. Back presses go first to registered listeners
 * and then to the controller. Visibility listeners hear when the stack leaves or returns to the
 * start destination. Most registrations are removed when their lifecycle is destroyed.
 */
package com.ixtenix.felis.navigation.impl

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDeepLinkRequest.Builder
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.NavHost
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.navigation.Navigation.DestinationFilter
import com.ixtenix.felis.navigation.Navigation.VisibilityListener
import com.ixtenix.gingersbirthdayfree.R
import deeplink.DeepLinkResolver
import kotlinx.coroutines.CoroutineScope
import logging.Logger2
import navigationstate.NavigationState
import navigationstate.Registration
import navigator.CustomNavigator
import navigator.NavigationMarkers
import destinations.VideoGalleryDestination
import transition.TransitionCallback
import util.addSynchronized
import util.removeElementSynchronized
import util.removeSynchronized

/**
 * Also acts as the controller's destination-changed listener, which attachTo registers.
 */
internal class NavigationImpl(
    private val activity: FragmentActivity,
    private val deepLinkResolver: DeepLinkResolver,
    private val navigationState: NavigationState,
    private val transitionCallback: TransitionCallback?,
    private val mainImmediateScope: dagger.Lazy<CoroutineScope>
) : Navigation, OnDestinationChangedListener {

    /**
     * Each registration pairs a listener with its owner's lifecycle; popBackStack iterates a copy.
     */
    private val backPressListeners = arrayListOf<Registration>()
    private val visibilityListeners = arrayListOf<VisibilityListener>()

    private lateinit var navContainer: View
    private lateinit var navController: NavController

    /**
     * Starts false, as if at the start destination, so the first arrival at start fires no
     * visibility callback, while the first move away from it does.
     */
    private var notAtStart = false

    override fun addDestinationListener(
        lifecycleOwner: LifecycleOwner,
        listener: DestinationFilter
    ) {
        navigationState.listeners.addSynchronized(listener)
        // If a controller is already attached and has a current entry, only the new listener is
        // notified at once with that entry's saved state.
        navigationState.navController?.currentBackStackEntry?.savedStateHandle?.let { state ->
            navigationState.notifyListeners(state, listOf(listener))
        }

        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    navigationState.listeners.removeElementSynchronized(listener)
                }
            }
        )
    }

    override fun removeDestinationListener(listener: DestinationFilter) {
        navigationState.listeners.removeElementSynchronized(listener)
    }

    override fun addBackPressListener(
        lifecycleOwner: LifecycleOwner,
        listener: Navigation.BackPressListener
    ) {
        val registration = Registration(lifecycleOwner.lifecycle, listener)
        backPressListeners.addSynchronized(registration)

        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    backPressListeners.removeElementSynchronized(registration)
                }
            }
        )
    }

    override fun removeBackPressListener(listener: Navigation.BackPressListener) {
        // Removes every registration whose wrapped listener equals the given one.
        backPressListeners.removeSynchronized {
            it.listener == listener
        }
    }

    override fun addVisibilityListener(
        lifecycleOwner: LifecycleOwner,
        listener: VisibilityListener
    ) {
        visibilityListeners.addSynchronized(listener)

        lifecycleOwner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    visibilityListeners.removeElementSynchronized(listener)
                }
            }
        )
    }

    override fun navigate(
        destination: VideoGalleryDestination,
        requestCode: Int?
    ) {
        // The destination becomes a URI path. If the graph has no matching deep link, the call
        // only logs an error and stores no request code.
        val path = deepLinkResolver.resolveDeepLink(destination)

        Logger2.get().debug(NavigationMarkers.navigation, "Navigate: $path")

        // Runs before the deep-link check, so the transition is configured even when the link is
        // rejected.
        transitionCallback?.configureTransition(destination.isTopLevel)

        val navDeepLinkRequest = Builder.fromUri(Uri.parse(path)).build()
        if (navController.graph.hasDeepLink(navDeepLinkRequest)) {
            requestCode?.let { navigationState.setRequestCode(it) }
            navController.navigate(navDeepLinkRequest, createNavOptions(), null)
        } else {
            Logger2.get().error(NavigationMarkers.navigation, "Can not handle deep link: '$path'")
        }
    }

    override fun navigateAll(destinations: List<VideoGalleryDestination>, requestCode: Int?) {
        // Only the first destination gets the code: with three destinations and code 7, the calls
        // are navigate(d0, 7), navigate(d1, null) and navigate(d2, null).
        destinations.forEachIndexed { index, destination ->
            val code = if (index == 0) requestCode else null
            navigate(destination, code)
        }
    }

    override fun navigateToId(
        @IdRes id: Int,
        requestCode: Int?
    ) {
        Logger2.get().debug(NavigationMarkers.navigation, "Navigate: $id")

        // Unlike navigate, there is no graph check here; the id goes to the controller as it is.
        requestCode?.let { navigationState.setRequestCode(it) }
        navController.navigate(id, null, createNavOptions())
    }

    override fun navigateWithDirections(directions: NavDirections, requestCode: Int?) {
        Logger2.get().debug(NavigationMarkers.navigation, "Navigate: ${directions::class.java.simpleName}")

        // Nothing happens without a current destination. An action that the current destination
        // does not define is ignored silently, and the request code is stored only when the action
        // exists.
        val currentDirections = navController.currentDestination ?: return
        if (currentDirections.getAction(directions.actionId) != null) {
            requestCode?.let { navigationState.setRequestCode(it) }
            navController.navigate(directions.actionId, directions.arguments, createNavOptions())
        }
    }

    override fun popBackStack(): Boolean {
        // Iterating a copy lets a listener unregister itself during the loop.
        val listeners = synchronized(this) {
            ArrayList(backPressListeners)
        }

        // Listeners are asked in registration order. The first one to return true stops the loop,
        // and the controller is not popped.
        listeners.forEach { registration ->
            if (registration.handleBackPress()) {
                Logger2.get().debug(NavigationMarkers.navigation, "Pop back stack - listener")
                return true
            }
        }

        // With no previous entry the stack is at its root, so false reports that the back press
        // was not consumed.
        if (navController.previousBackStackEntry == null) {
            return false
        }
        Logger2.get().debug(NavigationMarkers.navigation, "Pop back stack")
        return navController.popBackStack()
    }

    override fun clearBackStack() {
        Logger2.get().debug(NavigationMarkers.navigation, "Clear back stack")
        // Pops down to the start destination but keeps it on the stack, since inclusive is false.
        navController.popBackStack(R.id.felis_navigation_start_destination, false)
    }

    override fun setResult(
        requestCode: Int,
        data: Bundle?
    ) {
        // Only the latest result is kept. It is delivered and cleared on the next destination
        // change whose entry carries a request code.
        navigationState.result = NavigationResult(requestCode, data)
    }

    override fun getCurrentDestinationId(): Int? {
        return navController.currentBackStackEntry?.destination?.id
    }

    override fun getPreviousDestinationId(): Int? {
        return navController.previousBackStackEntry?.destination?.id
    }

    override fun onSaveInstanceState(outState: Bundle) {

        // Drop saved fragment state when restoring is disabled
        val enabled = activity.resources.getBoolean(R.bool.felis_navigation_enable_restore)
        // The flag is read from resources at save time. Nothing is removed when the outer bundle
        // is absent.
        if (!enabled) {
            outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
                ?.remove("android:support:fragments")
        }
    }

    override fun canHandleDeepLink(destination: VideoGalleryDestination): Boolean {
        val link = deepLinkResolver.resolveDeepLink(destination)

        val navDeepLinkRequest = Builder.fromUri(Uri.parse(link)).build()

        // Uses the same resolution as navigate, so the answer is based on the same URI.
        return navController.graph.matchDeepLink(navDeepLinkRequest) != null
    }

    override fun attachTo(
        container: ViewGroup,
        requestCode: Int?
    ) {
        // Inflated without attaching, so transitionCallback can configure the view before it is
        // added to the container.
        val view =
            LayoutInflater.from(container.context)
                .inflate(R.layout.felis_navigation_container, container, false)
        navContainer = view

        transitionCallback?.configureAttach(
            navigation = this,
            activity = activity,
            container = navContainer,
            requestCode = requestCode
        )

        container.addView(navContainer)

        // Looked up after the view is added. The cast throws if the fragment is missing or is not
        // a NavHost.
        navController =
            (activity.supportFragmentManager
                .findFragmentById(R.id.felis_navigation_host_fragment) as NavHost)
                .navController

        // From here on, onDestinationChanged runs on every change; NavController also calls it at
        // once if a current destination already exists.
        navController.addOnDestinationChangedListener(this)

        // Publishing the controller lets addDestinationListener replay the current entry's state.
        navigationState.navController = navController
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val savedState = controller.currentBackStackEntry?.savedStateHandle
        if (savedState != null) {
            val reqCode = savedState.get<Int?>("Navigation.reqCode")
            if (reqCode != null) {
                // When a request code is pending but no result was set,
                // NavigationResult(Int.MIN_VALUE, null) is delivered in its place.
                val navigationResult =
                    navigationState.result ?: NavigationResult(Int.MIN_VALUE, null)
                Logger2.get().debug(
                    NavigationMarkers.navigation,
                    "Set result: '$navigationResult' for requestCode: '$reqCode'"
                )
                savedState["Navigation.result"] = navigationResult
                // Cleared so that each result is delivered once; all registered listeners are then
                // notified with the entry's state.
                navigationState.result = null
                navigationState.notifyListeners(savedState, navigationState.listeners)
            }
        }

        val atStart = controller.currentDestination?.id == R.id.felis_navigation_start_destination
        // Returns when the state is unchanged. For example, moving between two non-start
        // destinations gives atStart false while notAtStart is already true, so the two sides are
        // equal.
        if (notAtStart == !atStart) {
            return
        }

        // A clickable container consumes touches, so it blocks the views beneath it only while off
        // the start destination.
        navContainer.isClickable = !atStart
        notAtStart = !atStart

        // Copied under the list's lock and then called outside it.
        val listeners = synchronized(visibilityListeners) { ArrayList(visibilityListeners) }
        listeners.forEach { it.onVisibilityChanged(!atStart) }
    }

    override fun <TArgs> registerCustomNavigator(navigator: CustomNavigator<TArgs>) {
        // A navigator that already has a host is left as it is; otherwise the host is set here and
        // cleared when the activity is destroyed.
        if (navigator.host != null) {
            return
        }

        navigator.host = this
        activity.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    navigator.host = null
                }
            }
        )
    }

    /**
     * Enter and pop-exit animate, while exit and pop-enter use the no-animation resource.
     */
    private fun createNavOptions(): NavOptions {
        return navOptions {
            anim {
                enter = R.anim.felis_navigation_anim_enter
                exit = R.anim.felis_navigation_no_anim
                popEnter = R.anim.felis_navigation_no_anim
                popExit = R.anim.felis_navigation_anim_exit
            }
        }
    }
}
