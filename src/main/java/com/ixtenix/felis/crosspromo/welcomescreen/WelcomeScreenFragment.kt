/*
 * Shows the cross-promo welcome screen as Compose content inside a fragment and tracks the session
 * scene around it. Creating the view sets the scene to CrossPromo. Pressing play sets it to
 * Gameplay and pops this fragment off the navigation back stack.
 */
package com.ixtenix.felis.crosspromo.welcomescreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.ixtenix.felis.core.session.Session
import navigation.NavigationUtils
import services.Services

internal class WelcomeScreenFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Services.session().setScene(Session.Scene.CrossPromo)
        return ComposeView(requireContext()).apply {
            // This strategy ties the composition to the fragment's view, which can be destroyed
            // and recreated while the fragment itself lives on.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                WelcomeScreen(onPlayButtonClick = ::onPlayButtonClick)
            }
        }
    }

    private fun onPlayButtonClick() {
        Services.session().setScene(Session.Scene.Gameplay)
        NavigationUtils.findNavigation(this).popBackStack()
    }
}
