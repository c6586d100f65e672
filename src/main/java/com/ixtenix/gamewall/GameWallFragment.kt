/*
 * Shows the game wall's shared layout inside a fragment and handles back presses for it. The view
 * is taken from the GameWallManager singleton instead of being inflated. A back listener is
 * registered against the navigation for as long as the view lives. On back, the fragment restores
 * the background and the container and hides the wall.
 */
package com.ixtenix.gamewall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.gingersbirthday.Main
import com.ixtenix.gingersbirthdayfree.R
import navigation.NavigationUtils
import wall.GameWallManager
import wallui.GameWallHelper

class GameWallFragment : Fragment(R.layout.gw_main_view), Navigation.BackPressListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the listener to viewLifecycleOwner removes it when the view is destroyed.
        NavigationUtils.findNavigation(this).addBackPressListener(viewLifecycleOwner, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Overriding this means the layout id passed to the constructor is never inflated. If this
        // returns null, onViewCreated is not called and no back listener is registered.
        return GameWallManager.instance.constraintLayout
    }

    override fun onBackPressed(): Boolean {
        val gameWallManager = GameWallManager.instance
        with(gameWallManager) {
            // The method returns false on every path, including after hiding the wall.
            if (constraintLayout == null || GameWallManager.isBackPressBlocked) return false

            (GameWallManager.main as Main).activateBackground()
            GameWallHelper.setVisible(gameWallContainer, true)
            gameWallManager.setWallVisible(false)
            return false
        }
    }
}
