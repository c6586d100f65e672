/*
 * Hosts a full-screen video player screen, built from navigation arguments, that returns a
 * finished-video result to the previous screen and clears the back stack. onCreate sets up
 * tracking, sets the requested orientation, stores the player license and initializes the player.
 * createView and onViewCreated build the binding, obtain the JWPlayer and create the system UI and
 * playback controllers. showData later configures the player from the view model's PlayerConfig.
 * Teardown runs in reverse in onPause and onDestroyView, and a back-stack clear may be deferred to
 * the next configuration change while in multi-window mode.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.cinema

import tracking.Tracker
import tracking.TrackerEvent
import tracking.TrackerScreen
import B0.GlobalLayoutListener
import databinding.CinemaBinding
import di.FbFactory
import di.FbSetup
import Lb.CinemaArgs
import Lb.CinemaCallback
import Lb.CinemaInput
import Lb.CinemaViewModel
import Lb.ClickListener
import androidx.lifecycle.ViewModelProvider
import player.PlaybackController
import player.SystemUiController
import com.ixtenix.felis.navigation.Navigation.BackPressListener
import initializer.PlayerInitializer
import navigation.NavigationUtils
import androidx.lifecycle.Observer
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import base.BaseVideoGalleryFragment
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.UiGroup
import com.jwplayer.pub.api.configuration.PlayerConfig
import com.jwplayer.pub.view.JWPlayerView
import com.ixtenix.felis.videogallery.jw.R
import views.ViewFinder
import insets.SafeArea

public class CinemaFragment : BaseVideoGalleryFragment<CinemaInput, PlayerConfig>(), BackPressListener {

    /**
     * Assigned in onCreate, so it must not be read before then; onViewCreated and onBackPressed
     * both rely on it.
     */
    lateinit var tracker: Tracker

    private val inputHolder: CinemaArgs by navArgs()

    /**
     * Non-null only between createView and onDestroyView; the !! accesses below rely on being
     * called inside that window.
     */
    private var binding: CinemaBinding? = null
    override val enabled: Boolean = true
    /**
     * Set in onViewCreated; showData uses it, so it must arrive after the view is created.
     */
    private lateinit var jwPlayer: JWPlayer
    private var systemUiController: SystemUiController? = null
    private var playbackController: PlaybackController? = null

    // Keeps a reference of the playerView's children views.
    private var frameView: FrameLayout? = null
    private var firstImageView: ImageView? = null
    private var secondImageView: ImageView? = null

    // Global layout listeners of the playerView's children views, recreated on every onResume call.
    private var frameLayoutListener: GlobalLayoutListener? = null
    private var firstImageListener: GlobalLayoutListener? = null
    private var secondImageListener: GlobalLayoutListener? = null

    private val fbConfig: FbSetup by lazy { FbSetup.get(requireContext()) }
    private val cinemaViewModel: CinemaViewModel by lazy { ViewModelProvider(this)[CinemaViewModel::class.java] }
    /**
     * Set when a video finishes in multi-window mode, and consumed once by the next
     * onConfigurationChanged.
     */
    private var pendingBackStackClear = false

    /**
     * Looks up the button, then the player view, then the image view, and throws a
     * NullPointerException naming the first one that is absent.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): ConstraintLayout {
        val root = inflater.inflate(R.layout.vg_cinema, container, false)
        val button = ViewFinder.findChildViewById(R.id.button, root) as Button?
        if (button != null) {
            val playerView = ViewFinder.findChildViewById(R.id.player_view, root) as JWPlayerView?
            if (playerView != null) {
                val rootLayout = root as ConstraintLayout
                val imageView = ViewFinder.findChildViewById(R.id.image_view, root) as ImageView?
                if (imageView != null) {
                    // The root ConstraintLayout is passed both as the root and as the container,
                    // so applySafeArea pads the root itself.
                    binding =
                        CinemaBinding(rootLayout, button, playerView, rootLayout, imageView)
                    return rootLayout
                } else {
                    val resourceName =
                        root.resources.getResourceName(R.id.image_view)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
            } else {
                val resourceName =
                    root.resources.getResourceName(R.id.player_view)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        } else {
            val resourceName =
                root.resources.getResourceName(R.id.button)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    override val layoutResId: Int
        get() = R.color.vg_cinema_background

    override val viewModel: CinemaViewModel
        get() = cinemaViewModel

    override fun applySafeArea(safeArea: SafeArea) {
        // Uses the safe area's four insets as the container's padding; it needs the binding, so it
        // only works while the view exists.
        binding!!.container.setPadding(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom)
    }

    fun onVideoFinished(id: String) {
        // Skipped when the fragment is detached, so a late callback cannot reach navigation or
        // requireActivity.
        if (isAdded) {
            // Posts result code 1517 with the finished id under "videoFinish" before the back
            // stack changes.
            NavigationUtils.findNavigation(this).setResult(1517, bundleOf("videoFinish" to id))
            if (requireActivity().isInMultiWindowMode) {
                // In multi-window mode the clear waits for onConfigurationChanged instead of
                // running now.
                pendingBackStackClear = true
            } else {
                NavigationUtils.findNavigation(fragment = this).clearBackStack()
            }
        }
    }

    /**
     * Rebuilt from the navigation arguments on every access, so each read yields a new
     * CinemaInput.
     */
    override val input: CinemaInput
        get() = CinemaInput(
            videoId = inputHolder.videoId,
            source = inputHolder.source,
            buttonText = inputHolder.buttonText,
            orientation = inputHolder.orientation,
        )

    override fun onBackPressed(): Boolean {
        // The value returned by tracking the switch-screen event is passed on as the finished
        // video id.
        val video = tracker.track(TrackerEvent.SwitchScreen)
        onVideoFinished(video)
        // Returning true marks the back press as handled here, and navigation goes through
        // onVideoFinished.
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (pendingBackStackClear) {
            // The flag is reset before clearing, so a later configuration change does not clear
            // the stack again.
            pendingBackStackClear = false
            NavigationUtils.findNavigation(fragment = this).clearBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Accessing the component initializes it lazily.
        fbConfig
        // Created before onViewCreated calls tracker.init and hands the tracker to
        // PlaybackController.
        tracker = Tracker(FbFactory.tracker())

        // Applies the requested orientation from the arguments while the fragment is being
        // created.
        requireActivity().requestedOrientation = input.orientation
        val context = requireContext()

        // Get the license from string resource.
        val applicationLicense: String = getString(R.string.vg_jw_license_key)

        // Only store the license if it is not empty.
        if (TextUtils.isEmpty(applicationLicense).not()) {
            val sharedPreferences =
                context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString("jw-license", applicationLicense).apply()
        }

        // Runs after the license write has been queued, using the environment from the core
        // component.
        PlayerInitializer.initialize(context, getComponent().coreComponent.environment())
    }

    override fun onDestroyView() {
        // Restores the system UI and releases playback, then empties the player view, and only
        // afterwards drops the references.
        super.onDestroyView()
        systemUiController?.restore()
        playbackController?.release()
        binding!!.playerView.removeAllViews()
        binding = null
        systemUiController = null
        playbackController = null
    }

    override fun onPause() {
        super.onPause()
        // Removes the listeners added in onResume; a child not found in onResume is skipped
        // through the null-safe calls.
        frameView?.viewTreeObserver?.removeOnGlobalLayoutListener(frameLayoutListener)
        firstImageView?.viewTreeObserver?.removeOnGlobalLayoutListener(firstImageListener)
        secondImageView?.viewTreeObserver?.removeOnGlobalLayoutListener(secondImageListener)
    }

    override fun onResume() {
        super.onResume()
        // The player's child views are looked up on every resume; any of them may be null, and
        // then its listener is created but never attached.
        val playerView = binding!!.playerView
        frameView = playerView.findViewById<FrameLayout>(R.id.exo_content_frame)
        firstImageView = playerView.findViewById<ImageView>(R.id.exo_image)
        secondImageView = playerView.findViewById<ImageView>(R.id.exo_artwork)
        frameLayoutListener = GlobalLayoutListener(frameView, 1)
        firstImageListener = GlobalLayoutListener(firstImageView, 1)
        secondImageListener = GlobalLayoutListener(secondImageView, 1)
        frameView?.viewTreeObserver?.addOnGlobalLayoutListener(frameLayoutListener)
        firstImageView?.viewTreeObserver?.addOnGlobalLayoutListener(firstImageListener)
        secondImageView?.viewTreeObserver?.addOnGlobalLayoutListener(secondImageListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The player and the back-press listener are tied to the view lifecycle, so they end with
        // the view rather than with the fragment.
        jwPlayer = binding!!.playerView.getPlayer(this.getViewLifecycleOwner())
        NavigationUtils.findNavigation(fragment = this)
            .addBackPressListener(lifecycleOwner = this.getViewLifecycleOwner(), listener = this)
        systemUiController =
            SystemUiController(jwPlayer = jwPlayer, window = requireActivity().window)

        // Starts tracking for the cinema screen before the playback controller receives the same
        // tracker.
        tracker.init(TrackerScreen.Cinema, CinemaCallback(this, 1))
        this.playbackController =
            PlaybackController(
                jwPlayer = jwPlayer,
                tracker = tracker,
                videoId = inputHolder.videoId,
            )
        // The image view and the optional button get click listeners built with different integer
        // arguments, 0 and 1.
        binding!!.imageView.setOnClickListener(ClickListener(this, 0))
        // With null or empty button text the button stays at its layout visibility and has no
        // listener.
        if ((!input.buttonText.isNullOrEmpty())) {
            binding!!.button.visibility = View.VISIBLE
            binding!!.button.text = input.buttonText
            binding!!.button.setOnClickListener(ClickListener(this, 1))
        }
    }

    override fun showData(data: PlayerConfig) {
        jwPlayer.setup(data)
        // If the control bar's view model is not a q7.a_2, the safe cast yields null and nothing
        // is observed.
        val controlbar = jwPlayer.getViewModelForUiGroup(UiGroup.CONTROLBAR) as? q7.a_2
        controlbar?.b
            ?.observe(this.getViewLifecycleOwner(), Observer(CinemaCallback(this, 0)))
    }
}
