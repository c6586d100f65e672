/*
 * Hosts a Compose screen that closes by popping the navigation back stack. It also listens for
 * back presses to clear a pending banner held by a StaticHubBannerHolder. onCreate needs
 * CoreHolder.instance to be set already, and it builds the banner holder from the activity's
 * client core. The back-press listener is registered in onViewCreated against viewLifecycleOwner
 * rather than the fragment itself.
 */
package com.ixtenix.felis.crosspromo.statichub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import banner.StaticHubBannerHolder
import core.CoreHolder
import navigation.findNavigation
import com.ixtenix.felis.navigation.Navigation
import ui.Components

internal class StaticHubFragment : Fragment(), Navigation.BackPressListener {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var staticHubBanner: StaticHubBannerHolder

    /**
     * When a banner is pending, this hides the host, releases and clears any pending ad, then
     * resets the flag. Both branches return false.
     */
    override fun onBackPressed(): Boolean {
        with(staticHubBanner) {
            return if (pending) {
                host.hide()
                pendingAd?.let {
                    host.release(it)
                    pendingAd = null
                }
                pending = false
                false
            } else {
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalStateException with the same message as the check below when CoreHolder
        // has no instance, before any component lookup runs.
        val activity = CoreHolder.instance?.activity ?: error("Initialize was not called")
        val clientCore = Components.get(activity).clientCore
        // the core still has to be initialized when the banner holder is created
        checkNotNull(CoreHolder.instance) { "Initialize was not called" }
        staticHubBanner = StaticHubBannerHolder(this, clientCore)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so the
            // content follows the fragment's view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MainContent(onClose = { onStaticHubClose() })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findNavigation().addBackPressListener(viewLifecycleOwner, this)
    }

    private fun onStaticHubClose() {
        findNavigation().popBackStack()
    }
}
