package com.ixtenix.felis.navigation

import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavDirections
import navigator.CustomNavigator
import destinations.VideoGalleryDestination

/**
 * Listeners added with a lifecycle owner are removed automatically when that owner is destroyed,
 * so calling the matching remove method is optional.
 */
interface Navigation {
    /**
     * Registers a listener for destination changes.
     *
     * [lifecycleOwner] manages the lifetime of the registered listener.
     */
    fun addDestinationListener(
        lifecycleOwner: LifecycleOwner,
        listener: DestinationFilter
    )

    /**
     * Removes listener registered with [addDestinationListener].
     */
    fun removeDestinationListener(listener: DestinationFilter)

    /**
     * Listens for back press.
     * If navigation was handled by the listener, further navigation will be canceled.
     *
     * [lifecycleOwner] manages the lifetime of the registered listener.
     */
    fun addBackPressListener(
        lifecycleOwner: LifecycleOwner,
        listener: BackPressListener
    )

    /**
     * Removes listener registered with [addBackPressListener].
     */
    fun removeBackPressListener(listener: BackPressListener)

    /**
     * Listens for attached navigation controller visibility.
     *
     * [lifecycleOwner] manages the lifetime of the registered listener.
     */
    fun addVisibilityListener(
        lifecycleOwner: LifecycleOwner,
        listener: VisibilityListener
    )

    /**
     * Directly navigate to given destination.
     */
    fun navigate(
        destination: VideoGalleryDestination,
        requestCode: Int? = null
    )

    /**
     * Navigate to all given destinations. First given requestCode is apply to first destination.
     */
    fun navigateAll(
        destinations: List<VideoGalleryDestination>,
        requestCode: Int? = null
    )

    /**
     * Navigate to the given destination id.
     */
    fun navigateToId(
        @IdRes id: Int,
        requestCode: Int? = null
    )

    /**
     * Navigate to the given destination using [NavDirections] action.
     */
    fun navigateWithDirections(
        directions: NavDirections,
        requestCode: Int? = null
    )

    /**
     * Attempt to go to previous destination.
     *
     * @return `true` if successful
     */
    fun popBackStack(): Boolean

    /**
     * Clears back stack until default start destination.
     */
    fun clearBackStack()

    /**
     * Sets the navigation result for the given request code.
     */
    fun setResult(
        requestCode: Int,
        data: Bundle? = null
    )

    /** Returns the destination id of the topmost destination */
    fun getCurrentDestinationId(): Int?

    /** Returns the destination id of the destination that has been active before the current destination. */
    fun getPreviousDestinationId(): Int?

    /** Returns true if the given destination is a valid deep link. */
    fun canHandleDeepLink(destination: VideoGalleryDestination): Boolean

    /**
     * Attach navigation to given container.
     */
    fun attachTo(
        container: ViewGroup,
        requestCode: Int?
    )

    /** Registers a custom navigator with this navigation until the activity is destroyed. */
    fun <TArgs> registerCustomNavigator(navigator: CustomNavigator<TArgs>)

    /**
     * Save instance state of a Navigation.
     */
    fun onSaveInstanceState(outState: Bundle)

    /**
     * Called with true when navigation leaves the start destination and with false when it returns
     * there. Repeated changes on the same side are not reported.
     */
    fun interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * Listeners are asked in the order they were added. The first one that returns true stops both
     * the remaining listeners and the back stack pop.
     */
    fun interface BackPressListener {
        /**
         * Returns `true` if handled.
         */
        fun onBackPressed(): Boolean
    }

    /**
     * A listener is also notified once when it is added, if a current back stack entry with saved
     * state already exists.
     */
    fun interface DestinationFilter {
        /**
         * Returns `true` if the destination matches the filter.
         */
        fun matchesDestination(@IdRes destinationId: Int): Boolean
    }
}
