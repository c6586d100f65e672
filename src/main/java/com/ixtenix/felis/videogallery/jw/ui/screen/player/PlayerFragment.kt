/*
 * Plays one media item in a JW Player view and surrounds it with a banner, an MREC header, a
 * related-videos list and a description footer. The media id comes from the navigation arguments
 * until playMedia replaces it, clears the view model's cached data and reloads. onCreate pulls the
 * ad controllers and dispatcher from the PlayerComponent, starts orientation listening, stores the
 * license key and initializes the player SDK. createView then builds the binding, and
 * onViewCreated wires the player, the fullscreen, system UI and playback controllers, and the list
 * adapters. After that, showData fills them whenever loaded data arrives, and onDestroyView
 * detaches and drops them.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.player

import adapters.ItemsAdapter
import adapters.LoadingFooterAdapter
import ads.AdPlacement
import ads.BannerAdController
import ads.MrecAdController
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseVideoGalleryFragment
import java.util.Objects
import com.jwplayer.pub.view.JWPlayerView
import com.ixtenix.felis.videogallery.jw.R
import databinding.BannerLayoutBinding
import databinding.FragmentPlayerBinding
import di.PlayerComponent
import di.FbFactory
import fullscreen.FullscreenHandlerAdapter
import initializer.PlayerInitializer
import insets.SafeArea
import items.DescriptionItem
import items.MrecItem
import com.jwplayer.pub.api.JWPlayer
import com.jwplayer.pub.api.JWPlayer.EventType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import media.JwPlaybackHandler
import androidx.navigation.NavArgsLazy
import screenorientation.ScreenOrientation.DeviceOrientation
import com.ixtenix.felis.ui.orientation.ScreenOrientationImpl
import screenorientation.ScreenOrientation.ScreenOrientationCallback
import playback.PlaybackHandler
import player.ArgumentsProvider
import player.FullscreenHandler
import player.LoadPlaylistJob
import player.PlaybackController
import player.PlayerCallback
import player.PlayerClickListener
import player.PlayerData
import player.PlayerFragmentArgs
import player.PlayerViewModel
import player.ShowPlayerDataJob
import player.SystemUiController
import androidx.lifecycle.ViewModelProvider
import related.RelatedVideosAdapter
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker as Tracker
import views.ViewFinder

/**
 * The input is a media id string and the loaded data is PlayerData; as a ScreenOrientationCallback
 * it receives device orientation reports in onOrientationChanged.
 */
internal class PlayerFragment :
    BaseVideoGalleryFragment<String, PlayerData>(),
    ScreenOrientationCallback {
    /**
     * Non-null only from createView until onDestroyView; every binding!! below assumes it runs
     * inside that window.
     */
    private var binding: FragmentPlayerBinding? = null

    /**
     * Only consulted through input when inputMediaId is still null.
     */
    private val args = NavArgsLazy(PlayerFragmentArgs::class, ArgumentsProvider(this))
    /**
     * Scoped to this fragment and created on the first read of viewModel.
     */
    private val playerViewModel: Lazy<PlayerViewModel> = lazy { ViewModelProvider(this)[PlayerViewModel::class.java] }

    /** Keeps the fullscreen handler installed on the player referenced while the view exists. */
    @Keep
    private var jwPlayerFullscreenHandler: FullscreenHandler? = null

    /**
     * Set by playMedia and takes precedence over the navigation argument from then on.
     */
    private var inputMediaId: String? = null
    /**
     * Assigned in onViewCreated, so onOrientationChanged, onBackPressed and playMedia must only
     * run after the view exists.
     */
    private lateinit var jwPlayer: JWPlayer
    private lateinit var playerView: JWPlayerView
    private var playbackHandler: PlaybackHandler? = null
    private var currentTitle: String? = null

    /**
     * These three adapters are concatenated in this order, with a loading footer placed after the
     * related videos.
     */
    private var headerAdapter: ItemsAdapter? = null
    private var contentAdapter: RelatedVideosAdapter? = null
    private var footerAdapter: ItemsAdapter? = null

    private var systemUiController: SystemUiController? = null
    private var playbackController: PlaybackController? = null

    /**
     * Assigned in onCreate from the PlayerComponent and FbFactory.
     */
    lateinit var banner: BannerAdController
    lateinit var mrec: MrecAdController
    lateinit var tracker: Tracker
    internal lateinit var mainDispatcher: CoroutineDispatcher

    /**
     * The shared orientation state is updated on every report, but the activity is locked and
     * fullscreen toggled only when system auto-rotate is on. For example, ReverseLandscape enters
     * fullscreen and locks SCREEN_ORIENTATION_REVERSE_LANDSCAPE, while both portrait variants
     * leave fullscreen.
     */
    override fun onOrientationChanged(state: DeviceOrientation) {
        state.name
        viewModel.sharedState.orientation.setValue(state)

        if (isAutoRotateOn) {
            requireActivity().requestedOrientation = when (state) {
                DeviceOrientation.Portrait -> {
                    jwPlayer.setFullscreen(false)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                DeviceOrientation.Landscape -> {
                    jwPlayer.setFullscreen(true)
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                DeviceOrientation.ReversePortrait -> {
                    jwPlayer.setFullscreen(false)
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                }

                DeviceOrientation.ReverseLandscape -> {
                    jwPlayer.setFullscreen(true)
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
        }
    }

    /**
     * Returns true only when fullscreen is active and previousScreen is not Player, in which case
     * it just exits fullscreen. Otherwise it clears the shared fullscreen flag (again unless
     * previousScreen is Player), defers to super and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (jwPlayer.state.isFullscreen) {
            if (previousScreen != AdPlacement.Player) {
                jwPlayer.setFullscreen(false)
                return true
            }
        }
        if (previousScreen != AdPlacement.Player) {
            viewModel.sharedState.fullscreen.setValue(false)
        }
        super.onBackPressed()
        return false
    }

    override val viewModel: PlayerViewModel get() = playerViewModel.value

    override val input: String get() = inputMediaId ?: args.value.mediaId

    /**
     * Reads the ACCELEROMETER_ROTATION system setting, defaulting to 0 when it is absent; only the
     * value 1 counts as on.
     */
    val isAutoRotateOn: Boolean
        get() = Settings.System.getInt(
            requireActivity().contentResolver,
            Settings.System.ACCELEROMETER_ROTATION,
            0
        ) == 1

    /**
     * Order matters: the current fullscreen state is saved and previousScreen is set to Player
     * first, so the onBackPressed call neither exits fullscreen nor clears that saved flag. Only
     * then are the ids switched and a reload started.
     */
    fun playMedia(mediaId: String) {
        input
        viewModel.sharedState.fullscreen.setValue(jwPlayer.state.isFullscreen)
        previousScreen = AdPlacement.Player
        onBackPressed()

        inputMediaId = mediaId
        playbackController?.mediaId = mediaId

        // Clears the cached data before loading, so the new id does not start from the previous
        // media's data.
        viewModel.cachedData = null
        viewModel.input = mediaId
        viewModel.load(mediaId, true)
    }

    /**
     * Each nested lookup advances missingId before searching, so a failure names the first absent
     * view; for example, a missing recycler_view produces a message naming that resource.
     */
    override fun createView(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): ConstraintLayout {
        val root = inflater.inflate(R.layout.pb_video_gallery_jw_fragment_player, group, false)
        // Tracks the view that is looked up, so a missing one can be reported by name
        var missingId = R.id.player_container
        val playerContainer = ViewFinder.findChildViewById(R.id.player_container, root) as FrameLayout?
        if (playerContainer != null) {
            // The root is passed twice to the binding, as its root and as the container that
            // applySafeArea pads.
            val layout = root as ConstraintLayout
            missingId = R.id.player_view
            val playerView = ViewFinder.findChildViewById(R.id.player_view, root) as JWPlayerView?
            if (playerView != null) {
                missingId = R.id.ad_layout
                val adLayout = ViewFinder.findChildViewById(R.id.ad_layout, root)
                if (adLayout != null) {
                    val bannerLayout =
                        BannerLayoutBinding.bind(adLayout)
                    missingId = R.id.recycler_view
                    val recyclerView =
                        ViewFinder.findChildViewById(R.id.recycler_view, root) as RecyclerView?
                    if (recyclerView != null) {
                        this.binding =
                            FragmentPlayerBinding(
                                layout,
                                playerContainer,
                                layout,
                                playerView,
                                bannerLayout,
                                recyclerView
                            )
                        return layout
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        val resName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resName")
    }

    /**
     * Applies the safe-area insets as padding on the container; this requires the binding to
     * exist.
     */
    override fun applySafeArea(safeArea: SafeArea) {
        this.binding!!.container.setPadding(safeArea.left, safeArea.top, safeArea.right, safeArea.bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val setup = getComponent() as PlayerComponent
        banner = setup.bannerProvider.get()
        mrec = setup.mrecProvider.get()
        tracker = FbFactory.tracker()
        val dispatcher = setup.coreComponent.mainDispatcherProvider.get()
        // Throws if the provider yields null, before the lateinit field is assigned.
        Objects.requireNonNull(dispatcher)
        mainDispatcher = dispatcher
        (getComponent() as PlayerComponent).adcom
        ScreenOrientationImpl().start(requireActivity(), this, this)

        viewModel.isFullscreenOnly()
        // Unless the screen is fullscreen-only, the activity is held to portrait: with auto-rotate
        // on, the sensor may choose between portrait and reverse portrait, otherwise plain
        // portrait is fixed.
        if (!viewModel.isFullscreenOnly()) {
            requireActivity().requestedOrientation = if (this.isAutoRotateOn) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        val context = requireContext()
        // Stores the player license key where the player SDK reads it
        val licenseKey = getString(R.string.vg_jw_license_key)
        // An empty key writes nothing, leaving any previously stored value in place; apply()
        // commits the write asynchronously.
        if (!TextUtils.isEmpty(licenseKey)) {
            context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit().putString("jw-license", licenseKey).apply()
        }

        PlayerInitializer.initialize(context, (getComponent() as PlayerComponent).coreComponent.environment())
    }

    /**
     * Releases the MREC and playback controllers and detaches the system UI controller from the
     * eight player event types. Player view children are cleared before the binding is nulled,
     * because that step still reads the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mrec.release(this)
        systemUiController?.let {
            it.player.removeListeners(
                it, EventType.AD_PLAY, EventType.AD_PAUSE, EventType.COMPLETE, EventType.IDLE,
                EventType.PLAY, EventType.PAUSE, EventType.FULLSCREEN, EventType.ERROR
            )
        }
        playbackController?.release()

        binding!!.playerView.removeAllViews()
        binding = null
        jwPlayerFullscreenHandler = null
    }

    /**
     * The player is tied to viewLifecycleOwner, and the fullscreen handler is registered through
     * an adapter and also kept in a field. Each PlayerCallback and PlayerClickListener gets a
     * distinct integer per use site.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = binding!!.playerView
        jwPlayer = playerView.getPlayer(viewLifecycleOwner)
        val fullscreenHandler = FullscreenHandler(playerView, PlayerCallback(this, 0))
        jwPlayerFullscreenHandler = fullscreenHandler
        jwPlayer.fullscreenController.handler = FullscreenHandlerAdapter(
            fullscreenHandler
        ).also { it.register() }

        systemUiController = SystemUiController(jwPlayer, requireActivity().window)
        // Created with the input current at this point; playMedia later updates its mediaId
        // directly.
        playbackController = PlaybackController(jwPlayer, tracker, input, PlayerCallback(this, 1))

        binding!!.bannerLayout.primaryButton.setOnClickListener(PlayerClickListener(this, 0))
        binding!!.bannerLayout.secondaryButton.setOnClickListener(PlayerClickListener(this, 1))

        headerAdapter = ItemsAdapter()
        contentAdapter = RelatedVideosAdapter(PlayerCallback(this, 2))
        footerAdapter = ItemsAdapter()
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val relatedVideosAdapter = contentAdapter!!
        val loadingFooter = LoadingFooterAdapter(R.color.vg_loading_footer)
        // The footer's loading indicator follows the related adapter's load state.
        relatedVideosAdapter.addLoadStateListener { loadingFooter.isLoading = it }
        val relatedWithFooter = ConcatAdapter(relatedVideosAdapter, loadingFooter)
        binding!!.recyclerView.adapter = ConcatAdapter(headerAdapter!!, relatedWithFooter, footerAdapter!!)

        // When the screen is fullscreen-only, the banner and list keep their layout-defined
        // visibility.
        if (!viewModel.isFullscreenOnly()) {
            val binding = binding!!
            binding.bannerLayout.root.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the banner only if a config is already available; showData shows it again with each
     * data's config.
     */
    override fun onStart() {
        super.onStart()

        val binding = binding!!
        val config = banner.config
        if (config != null) {
            banner.show(AdPlacement.Player, config, binding.bannerContainer)
        }
    }

    override fun onStop() {
        banner.hide(binding!!.bannerContainer)
        super.onStop()
    }

    /**
     * Pauses only when the handler reports playing as exactly true, so a null state counts as not
     * playing.
     */
    override fun onPause() {
        super.onPause()
        val handler = playbackHandler
        if (handler != null) {
            val jwHandler = handler as JwPlaybackHandler
            if (jwHandler.isPlaying.current() == true) {
                jwHandler.pause()
            }
        }
    }

    /**
     * The playlist id also serves as the playback title.
     */
    override fun showData(data: PlayerData) {
        val config = data.config
        currentTitle = config.playlistId
        playbackController?.title = currentTitle

        // The static flag limits this block to the first data shown by any such fragment until the
        // flag is reset. The load time is recorded whenever ads are enabled, but a load starts
        // only if none is running and an ad object exists.
        if (!BaseVideoGalleryFragment.firstDataShown) {
            BaseVideoGalleryFragment.firstDataShown = true

            val adsController = getInterstitialAdController()
            if (!adsController.adsConfig.isAdsDisabled()) {
                adsController.loadStartTime = SystemClock.elapsedRealtime()
                if (!adsController.isLoading) {
                    val ad = adsController.interstitialAd
                    if (ad != null) {
                        adsController.isLoading = true
                        ad.load()
                    }
                }
            }
            getInterstitialAdController().onScreenChanged(
                AdPlacement.Game,
                currentScreen
            )
        }

        binding!!.playerView.visibility = View.VISIBLE
        // This job runs on the main dispatcher in the fragment's lifecycle scope, while the
        // playlist job below uses the view lifecycle scope.
        lifecycleScope.launch(mainDispatcher, block = ShowPlayerDataJob(this, data))

        // The header holds a single MREC item; a null title or description becomes an empty
        // string.
        headerAdapter?.apply {
            val mediaResponse = data.media
            submitItems(
                listOf(
                    MrecItem(
                        this@PlayerFragment,
                        mrec,
                        mediaResponse.title.orEmpty(),
                        mediaResponse.description.orEmpty()
                    )
                )
            )
        }

        viewModel.cachedData = null
        // A playlist is loaded only when the config names one.
        config.playlistId?.let { playlistId ->
            viewLifecycleOwner.lifecycleScope.launch(block = LoadPlaylistJob(this, playlistId))
        }

        // The footer shows the config's description, or an empty string when it is null.
        footerAdapter?.apply { submitItems(listOf(DescriptionItem(config.description.orEmpty()))) }

        banner.show(AdPlacement.Player, config, binding!!.bannerContainer)
        mrec.show(this, AdPlacement.Player, config)
    }

    override val recyclerId: Int get() = R.id.recycler_view

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
