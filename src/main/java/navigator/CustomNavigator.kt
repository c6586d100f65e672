package navigator

import com.ixtenix.felis.navigation.Navigation

/**
 * A navigator for screens outside the navigation graph. It works through the [Navigation] it is
 * registered with; [host] is set by Navigation.registerCustomNavigator and cleared when the
 * hosting activity is destroyed.
 */
interface CustomNavigator<TArgs> {
    var host: Navigation?
}
