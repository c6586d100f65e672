package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import com.ixtenix.felis.navigation.Navigation

/** The [Navigation] of this fragment's activity. */
fun Fragment.findNavigation(): Navigation = NavigationUtils.findNavigation(this)

/** Follows a graph action of the current destination. */
fun Navigation.navigate(directions: NavDirections) = navigateWithDirections(directions)
