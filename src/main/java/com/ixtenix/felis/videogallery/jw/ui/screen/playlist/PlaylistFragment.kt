/*
 * Shows one playlist as a two-column grid with a title, a description after the items, a bottom
 * banner and MREC ads. createView binds the layout by hand and chains the adapters:
 * MrecBannerController wraps the SpacerAdapter with a load-state footer, and the description
 * SectionAdapter follows. LayoutSpanHandler gives each position its span size. showData fills the
 * title and description from a PlaylistState and passes the response to both ad controllers. The
 * controllers come from fbSetup in onCreate, and every view-bound field is cleared in
 * onDestroyView.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.playlist

import adapter.SectionAdapter
import adapter.SpacerAdapter
import ads.AdPlacement
import ads.BannerAdController
import ads.MrecAdController
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseVideoGalleryFragment
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import databinding.BannerLayoutBinding
import databinding.PlaylistBinding
import di.FbFactory
import insets.SafeArea
import items.DescriptionItem
import kotlinx.coroutines.launch
import list.MrecBannerController
import navigation.findNavigation
import navigation.navigate
import playlist.LayoutSpanHandler
import playlist.PlaylistArgs
import playlist.PlaylistNavigationAction
import playlist.PlaylistState
import playlist.PlaylistViewModel
import views.ViewFinder

class PlaylistFragment :
    BaseVideoGalleryFragment<String, PlaylistState>() {

    /**
     * Navigation arguments; their input is both the base class's input and the id reported to the
     * tracker when the screen opens.
     */
    private val args: PlaylistArgs by navArgs()

    /**
     * Lazy, so the ViewModel is created on first access and is scoped to this fragment.
     */
    override val viewModel: PlaylistViewModel by lazy {
        ViewModelProvider(this)[PlaylistViewModel::class.java]
    }
    override val input: String get() = args.input

    /**
     * Non-null only between a successful createView and onDestroyView, so showData, applySafeArea,
     * onStart and onStop, which use !!, must run in that window.
     */
    private var binding: PlaylistBinding? = null

    override val recyclerId: Int get() = R.id.vg_recycler_view
    /**
     * Rebuilt with every view and set to null in onDestroyView, so nothing here outlives the view
     * it was made for.
     */
    private var bannerController: MrecBannerController? = null
    private var listAdapter: SpacerAdapter? = null
    private var descriptionAdapter: SectionAdapter? = null

    /**
     * Set in onCreate; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var banner: BannerAdController
    private lateinit var mrec: MrecAdController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside with(fbSetup), banner and mrec mean fbSetup's members, so the fragment's own
        // fields need the this@PlaylistFragment qualifier.
        with(fbSetup) {
            this@PlaylistFragment.banner = banner.get()
            this@PlaylistFragment.mrec = mrec.get()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mrec is given this fragment in showData and by MrecBannerController, and it is
        // unregistered here once the view is gone.
        mrec.unregister(this)
        bannerController = null
        listAdapter = null
        descriptionAdapter = null
        binding = null
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ConstraintLayout {
        // Locks the activity to portrait, as the user allows, each time the view is built.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        // Tapping a media item records a Playlist-to-Player transition and then navigates with
        // that media id.
        bannerController = MrecBannerController(this, mrec) { mediaId: String ->
            transitionTracker.trackTransitionStart(AdPlacement.Playlist, AdPlacement.Player)
            findNavigation().navigate(PlaylistNavigationAction(mediaId))
        }
        listAdapter = SpacerAdapter()
        val sectionAdapter = SectionAdapter()
        descriptionAdapter = sectionAdapter

        // The layout is bound by hand; a missing child view aborts with its resource name
        val view = inflater.inflate(R.layout.vg_playlist, container, false)
        // missingId moves ahead before each lookup, so the exception names the first absent view;
        // if the banner section is found but the top bar is not, the message names vg_top_bar.
        var missingId = R.id.vg_banner_section
        val bannerSection = ViewFinder.findChildViewById(R.id.vg_banner_section, view) as FrameLayout?
        if (bannerSection != null) {
            missingId = R.id.vg_top_bar
            val topBarView = ViewFinder.findChildViewById(R.id.vg_top_bar, view)
            if (topBarView != null) {
                val topBar = BannerLayoutBinding.bind(topBarView)
                missingId = R.id.vg_recycler_view
                val rView = ViewFinder.findChildViewById(R.id.vg_recycler_view, view) as RecyclerView?
                if (rView != null) {
                    missingId = R.id.vg_playlist_title
                    val playlistTitle = ViewFinder.findChildViewById(R.id.vg_playlist_title, view) as TextView?
                    if (playlistTitle != null) {
                        val root = view as ConstraintLayout
                        val newBinding = PlaylistBinding(root, bannerSection, topBar, rView, playlistTitle)

                        // Close finishes the whole activity, while back only pops the parent
                        // fragment's navigation stack.
                        topBar.close.setOnClickListener {
                            requireActivity().finish()
                        }

                        topBar.backButton.setOnClickListener {
                            parentFragment?.findNavController()?.popBackStack()
                        }

                        // Order matters: the list items and their load-state footer come first and
                        // the description comes last, and LayoutSpanHandler gets this same
                        // ConcatAdapter to decide the spans.
                        val concatAdapter = ConcatAdapter(
                            bannerController!!.withLoadStateFooter(listAdapter!!),
                            sectionAdapter
                        )
                        rView.adapter = concatAdapter
                        rView.layoutManager =
                            GridLayoutManager(
                                context,
                                2
                            ).apply {
                                spanSizeLookup =
                                    LayoutSpanHandler(this@PlaylistFragment, concatAdapter)
                            }
                        // binding is assigned only after every child view is found.
                        binding = newBinding
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun applySafeArea(safeArea: SafeArea) {
        super.applySafeArea(safeArea)
        // The bottom inset pads the banner section, so the banner sits above the system bar.
        binding!!.bannerSection.setPadding(0, 0, 0, safeArea.bottom)
    }

    override fun showData(data: PlaylistState) {
        binding!!.apply {
            playlistTitle.apply {
                text = data.playlist.title
                isVisible = true
            }

            // Back-button events from the ViewModel become a click on close, which finishes the
            // activity; the safe calls skip the click if binding is already null.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.consumeBackButtonChannel().collect {
                    binding?.topBar?.close?.performClick()
                }
            }

            // The description section always holds exactly one item, and a null description
            // becomes an empty string.
            descriptionAdapter?.setData(
                listOf(
                    DescriptionItem(
                        description = data.playlistResponse.description.orEmpty()
                    )
                )
            )

            // Both ad controllers get the same playlist response for the Playlist placement.
            banner.updateAdView(AdPlacement.Playlist, data.playlistResponse, bannerSection)
            mrec.updateAdView(this@PlaylistFragment, AdPlacement.Playlist, data.playlistResponse)
        }
    }

    override fun onStart() {
        super.onStart()
        // The banner is started and stopped with the fragment's visibility, always on the banner
        // section.
        banner.onStart(
            AdPlacement.Playlist,
            binding!!.bannerSection
        )
    }

    override fun onStop() {
        super.onStop()
        banner.onStop(binding!!.bannerSection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the screen opening together with the playlist input.
        FbFactory.tracker().onScreenOpen(VideoGalleryTracker.Screen.Playlist, args.input)
    }

}
