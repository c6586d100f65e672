package transition

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixtenix.felis.navigation.Navigation

/** Lets the host app set up the transitions of the navigation container. */
interface TransitionCallback {

    /** Called before each deep link navigation with whether the destination is top level. */
    fun configureTransition(isTopLevel: Boolean)

    /** Called once the navigation container is inflated, before it is added to its parent. */
    fun configureAttach(
        navigation: Navigation,
        activity: FragmentActivity,
        container: View,
        requestCode: Int?
    )
}
