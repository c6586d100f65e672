package wall

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.ixtenix.funnetworks.ui.SoftViewHelper
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.gui.ActivityWithBackground
import navigation.NavigationUtils
import wallui.GameWallHelper

/**
 * The game wall, a soft view of the game's activity [main]. Its page (layout gw_main_view, kept in
 * [constraintLayout] for the activity) is GameWallFragment, a destination of the activity's felis
 * navigation; the game's content ([gameWallContainer]) and background are hidden under it. While
 * the wall shows, the back key goes to the navigation, whose back listener (the fragment) brings
 * the game back and calls [setWallVisible] with false.
 */
class GameWallManager private constructor() : SoftViewHelper {

    var constraintLayout: ConstraintLayout? = null
        private set

    /** The game's content the wall covers. */
    var gameWallContainer: View? = null
        private set

    private var softViewId = 0
    private var wallVisible = false

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isBackPressBlocked) return
            (main as? FragmentActivity)?.let { NavigationUtils.findNavigation(it).popBackStack() }
        }
    }

    override fun canShow(): Boolean = main is FragmentActivity && !wallVisible

    override fun show() {
        val activity = main as FragmentActivity
        if (constraintLayout == null) {
            constraintLayout = (LayoutInflater.from(activity).inflate(R.layout.gw_main_view, null) as ConstraintLayout).apply {
                requireViewById<View>(R.id.gw_close).setOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
            }
        }
        (activity as? ActivityWithBackground)?.setBackgroundVisible(false)
        GameWallHelper.setVisible(gameWallContainer, false)

        // the activity attached its navigation when it set up its screen
        NavigationUtils.findNavigation(activity).navigateToId(R.id.gw_game_wall_destination)
        activity.onBackPressedDispatcher.addCallback(activity, backCallback)
        wallVisible = true
    }

    /** Closing from the game: the game's content and background come back with the wall gone. */
    override fun hide() {
        (main as? ActivityWithBackground)?.setBackgroundVisible(true)
        GameWallHelper.setVisible(gameWallContainer, true)
        closeWall()
    }

    /** The wall has nothing to drop beyond what [hide] does. */
    override fun cancel() = hide()

    /** A back press handed to the soft view goes where the back key goes while the wall shows. */
    override fun onBackPressed(): Boolean {
        if (!wallVisible) return false
        backCallback.handleOnBackPressed()
        return true
    }

    /** Hiding the wall pops its page and closes the soft view, so the game resumes. */
    fun setWallVisible(visible: Boolean) {
        if (visible) {
            show()
        } else if (wallVisible) {
            closeWall()
            (main as? MainProxy)?.checkAndCloseSoftView(softViewId)
        }
    }

    private fun closeWall() {
        if (!wallVisible) return
        wallVisible = false
        backCallback.remove()
        (main as? FragmentActivity)?.let { NavigationUtils.findNavigation(it).clearBackStack() }
    }

    companion object {
        @JvmStatic
        val instance = GameWallManager()

        /** The activity the wall opens in. */
        @JvmStatic
        var main: Activity? = null
            private set

        /** While true, the back key leaves the wall as it is. */
        @JvmStatic
        var isBackPressBlocked = false

        /**
         * The wall for [activity], closed as its soft view [softViewId]; the page is built again
         * for a new activity.
         */
        @JvmStatic
        fun forActivity(activity: MainProxy, softViewId: Int): GameWallManager = instance.apply {
            if (main !== activity) {
                main = activity
                constraintLayout = null
                gameWallContainer = activity.findViewById(R.id.mainContent)
                wallVisible = false
            }
            this.softViewId = softViewId
        }
    }
}
