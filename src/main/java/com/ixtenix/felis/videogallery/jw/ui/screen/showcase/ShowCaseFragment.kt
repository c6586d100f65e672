/*
 * Shows the showcase screen: a vertical list of trending content and video items, then a spacer
 * and a description, with a bottom banner. createView binds the layout by hand and chains three
 * adapters. Each showData call cancels the previous long-press collectors and rebuilds the content
 * list. Items open the player through openPlayer, and when autoOpenPlaylist emits a non-null id,
 * the screen moves straight to that playlist. The banner comes from fbSetup in onCreate, and
 * onDestroyView clears the view fields and notifies the ViewModel.
 */
package com.ixtenix.felis.videogallery.jw.ui.screen.showcase

import adapter.SectionAdapter
import adapter.SpacerAdapter
import ads.AdPlacement
import ads.BannerAdController
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseVideoGalleryFragment
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import databinding.BannerLayoutBinding
import databinding.ShowCaseBinding
import di.FbFactory
import insets.SafeArea
import items.ContentItem
import items.DescriptionItem
import items.VideoItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import list.ListPeekThumbnailProviderHasVideoThumbnail
import navigation.findNavigation
import navigation.navigate
import showcase.ShowCaseNavigationAction
import showcase.ShowCasePlaylistNavigationAction
import showcase.ShowCaseState
import showcase.ShowCaseViewModel
import views.ViewFinder

class ShowCaseFragment :
    BaseVideoGalleryFragment<Unit, ShowCaseState>() {

    /**
     * The showcase needs no input, so the base class gets Unit.
     */
    override val input: Unit = Unit
    override val viewModel: ShowCaseViewModel by lazy {
        ViewModelProvider(this)[ShowCaseViewModel::class.java]
    }

    override val recyclerId: Int get() = R.id.vg_recycler_view

    /** Back is left to the navigation, which closes the show case as its back arrow does. */
    override val enabled: Boolean get() = false
    /**
     * Non-null only between a successful createView and onDestroyView; every !! use below relies
     * on that.
     */
    private var binding: ShowCaseBinding? = null

    private var contentAdapter: SectionAdapter? = null
    private var spacerAdapter: SpacerAdapter? = null
    private var descriptionAdapter: SectionAdapter? = null

    private lateinit var banner: BannerAdController

    /**
     * Holds one coroutine for each video item, collecting its long-clicks, so showData can cancel
     * them before building new items.
     */
    private val peekJobs = ArrayList<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before any view exists; onStart, onStop and showData all use it.
        banner = fbSetup.banner.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ViewModel is told after the base teardown, then the adapters and binding are
        // dropped.
        viewModel.onDestroyView()
        contentAdapter = null
        spacerAdapter = null
        descriptionAdapter = null
        binding = null
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ConstraintLayout {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT

        // The layout is bound by hand; a missing child view aborts with its resource name
        val view = inflater.inflate(R.layout.vg_showcase, container, false)
        // missingId becomes vg_recycler_view only after that lookup fails, so the exception names
        // the first absent view: banner section, top bar, then recycler.
        var missingId = R.id.vg_banner_section
        val bannerSection = ViewFinder.findChildViewById(R.id.vg_banner_section, view) as FrameLayout?
        if (bannerSection != null) {
            missingId = R.id.vg_top_bar
            val topBarView = ViewFinder.findChildViewById(R.id.vg_top_bar, view)
            if (topBarView != null) {
                val topBar = BannerLayoutBinding.bind(topBarView)
                val rView = ViewFinder.findChildViewById(R.id.vg_recycler_view, view) as RecyclerView?
                if (rView != null) {
                    binding = ShowCaseBinding(view as ConstraintLayout, bannerSection, topBar, rView)
                    // The close button is hidden here; the back button, wired in onViewCreated, is
                    // the screen's own way out.
                    topBar.close.visibility = View.GONE
                    binding!!.recyclerView.layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                    val content = SectionAdapter()
                    contentAdapter = content
                    val spacer = SpacerAdapter()
                    spacerAdapter = spacer
                    val description = SectionAdapter()
                    descriptionAdapter = description
                    // Adapter order sets the screen order: content items, then the spacer, then
                    // the description.
                    binding!!.recyclerView.adapter = ConcatAdapter(content, spacer, description)
                    return binding!!.root
                }
                missingId = R.id.vg_recycler_view
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun applySafeArea(safeArea: SafeArea) {
        super.applySafeArea(safeArea)
        // Unlike the playlist screen, the bottom inset pads the list rather than the banner
        // section.
        binding!!.recyclerView.setPadding(0, 0, 0, safeArea.bottom)
    }

    /**
     * Records a ShowCase-to-Player transition before navigating, so the tracker sees the start
     * first.
     */
    private fun openPlayer(id: String) {
        transitionTracker.trackTransitionStart(AdPlacement.ShowCase, AdPlacement.Player)

        findNavigation().navigate(
            ShowCaseNavigationAction(id)
        )
    }

    override fun showData(data: ShowCaseState) {
        // Collectors from the previous data are cancelled and forgotten, so a long-press on an old
        // item cannot show a peek.
        peekJobs.forEach { it.cancel() }
        peekJobs.clear()
        // Holds ContentItem and VideoItem together, trending items first, for the one content
        // adapter.
        val sectionList = ArrayList<Any>()

        sectionList.addAll(
            data.trending.map { trendItem ->
                ContentItem(trendItem) { mediaId ->
                    openPlayer(mediaId)
                }
            }
        )

        // Videos; media without a file or an image are skipped

        sectionList.addAll(
            data.mediaList.mapNotNull { mediaResponse ->
                mediaResponse.file?.let { uuid ->
                    mediaResponse.image?.let { image ->
                        val listPeekThumbnailProvider = ListPeekThumbnailProviderHasVideoThumbnail {
                            // The click reads file again and opens the player only if it is still
                            // non-null.
                            mediaResponse.file?.let { openPlayer(it) }
                        }
                        // Each long-click event shows a peek over the recycler view, attached
                        // inside the root layout; the job ends with the view lifecycle or with the
                        // next showData.
                        peekJobs += viewLifecycleOwner.lifecycleScope.launch {
                            listPeekThumbnailProvider.consumeLongClickThumbnailChannel()
                                .collect {
                                    listPeekThumbnailProvider.showPeek(
                                        requireContext(),
                                        binding!!.recyclerView,
                                        binding!!.root as ViewGroup,
                                        it
                                    )
                                }
                        }

                        // The media file value is passed as the video's id, together with its
                        // image.
                        VideoItem(
                            uuid,
                            image,
                            listPeekThumbnailProvider
                        ) { mediaId ->
                            openPlayer(mediaId)
                        }
                    }
                }
            }
        )
        // Replaces the content section as a whole; media without a file or an image add nothing,
        // so the list can be shorter than the input.
        contentAdapter?.setData(sectionList)


        // The description section always holds exactly one item, and a null description becomes an
        // empty string.
        descriptionAdapter?.setData(
            listOf(
                DescriptionItem(
                    description = data.showcaseResponse.description.orEmpty()
                )
            )
        )

        // The banner is updated for the ShowCase placement with the showcase response.
        banner.updateAdView(AdPlacement.ShowCase, data.showcaseResponse, binding!!.bannerSection)
    }

    override fun onStart() {
        super.onStart()
        // The banner is started and stopped with the fragment's visibility, always on the banner
        // section.
        banner.onStart(
            AdPlacement.ShowCase,
            binding!!.bannerSection
        )
    }

    override fun onStop() {
        super.onStop()
        banner.onStop(binding!!.bannerSection)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FbFactory.tracker().onScreenOpen(VideoGalleryTracker.Screen.ShowCase)
        // Back pops the parent fragment's navigation stack, leaving the activity open.
        binding!!.topBar.backButton.setOnClickListener {
            parentFragment?.findNavController()?.popBackStack()
        }

        // Observed with the view lifecycle; a null id is ignored, and a non-null id records a
        // ShowCase-to-Playlist transition and then navigates to that playlist.
        viewModel.autoOpenPlaylist.observe(viewLifecycleOwner) { playlistId ->
            if (playlistId != null) {
                transitionTracker.trackTransitionStart(AdPlacement.ShowCase, AdPlacement.Playlist)
                findNavigation()
                    .navigate(
                        ShowCasePlaylistNavigationAction(playlistId)
                    )
            }
        }
    }
}
