/*
 * A RelativeLayout that plays IMA ads by adapting the IMA VideoAdPlayer interface to a VideoPlayer
 * child view. onFinishInflate must run first: it finds the child views, builds the adapter and
 * content progress provider, hooks player events, and starts a main-thread poller that pushes ad
 * progress to the registered callbacks. The shared adStarted flag decides whether player events
 * are reported as ad events or as content completion. Window attach and detach restart and cancel
 * the poller, and eventFlow records ALL_ADS_COMPLETED so that startPlayback finishes instead of
 * restarting.
 */
package com.ixtenix.inventory.renderer2.vast

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.inventory.renderer2.common.RendererSettings

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class VideoPlayerWithAdPlayback(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    /**
     * Coroutines launched here run on the main thread, where the view state they read lives.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * The running poller. Detach cancels it and sets it to null, and attach relaunches it only
     * when no active job exists.
     */
    private var progressJob: Job? = null

    /**
     * Callbacks that IMA registers through addCallback. Every player event and progress tick goes
     * to each of them.
     */
    private val adCallbacks = ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1)

    private var settings: RendererSettings = RendererSettings()

    lateinit var dismissHandler: (() -> Unit) -> Unit

    lateinit var activity: Activity

    private var contentProgressProvider: ContentProgressProvider? = null

    private lateinit var videoPlayer: VideoPlayer
    private lateinit var adMediaInfo: AdMediaInfo
    private lateinit var videoAdPlayer: VideoAdPlayer
    private lateinit var adUiContainer: ViewGroup

    /**
     * Cleared by loadAd and set by the first playAd. It chooses between play and resume, and
     * between ad routing and content routing.
     */
    private var adStarted = false
    private var adsManager: AdsManager? = null
    /**
     * Set by eventFlow on ALL_ADS_COMPLETED. Once it is true, startPlayback completes the player
     * rather than starting ads.
     */
    private var allAdsCompleted = false

    private val hasCompanion = false

    public override fun onFinishInflate() {
        super.onFinishInflate()

        adStarted = false
        videoPlayer = rootView.findViewById<View>(R.id.videoPlayer) as VideoPlayer
        adUiContainer = rootView.findViewById<View>(R.id.adUiContainer) as ViewGroup

        videoAdPlayer = object : VideoAdPlayer {
            // Until an ad has started and the player reports a positive duration, IMA gets
            // VIDEO_TIME_NOT_READY.
            override fun getAdProgress() = if (adStarted && videoPlayer.duration() > 0) {
                VideoProgressUpdate(
                    videoPlayer.currentPosition(),
                    videoPlayer.duration()
                )
            } else VideoProgressUpdate.VIDEO_TIME_NOT_READY

            override fun getVolume() = videoPlayer.getVolume()

            // Clears adStarted so that the next playAd calls play on the new media rather than
            // resume.
            override fun loadAd(info: AdMediaInfo, api: AdPodInfo) {
                adMediaInfo = info
                adStarted = false
                videoPlayer.setVideoPath(info.url)
            }

            override fun stopAd(info: AdMediaInfo) {
                videoPlayer.stop()
            }

            // The first playAd after a load starts playback. Later calls resume a paused ad.
            override fun playAd(info: AdMediaInfo) {
                if (adStarted) {
                    videoPlayer.resume()
                } else {
                    adStarted = true
                    videoPlayer.play()
                }
            }

            override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
                adCallbacks.add(videoAdPlayerCallback)
            }

            override fun pauseAd(info: AdMediaInfo) {
                videoPlayer.pause()
            }

            override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
                adCallbacks.remove(videoAdPlayerCallback)
            }

            override fun release() {
                // nothing to do
            }
        }

        mainScope.launch {
            // Mirrors getAdProgress: content time is reported only while no ad has started and the
            // duration is positive.
            contentProgressProvider = ContentProgressProvider {
                if (adStarted || videoPlayer.duration() <= 0) {
                    VideoProgressUpdate.VIDEO_TIME_NOT_READY
                } else {
                    VideoProgressUpdate(videoPlayer.currentPosition(), videoPlayer.duration())
                }
            }
        }

        // Also launched on attach. The isActive check there stops a second poller from starting.
        progressJob = launchAdProgress()

        videoPlayer.setPlaybackListener(object : VideoPlayer.PlaybackListener {
            override fun onPlay() {
                if (adStarted) adCallbacks.forEach { it.onPlay(adMediaInfo) }
            }

            override fun onComplete() {
                // A completion while no ad has started is reported to the callbacks as content
                // completion.
                if (adStarted) adCallbacks.forEach { it.onEnded(adMediaInfo) }
                else adCallbacks.forEach { it.onContentComplete() }
            }

            override fun onPause() {
                if (adStarted) adCallbacks.forEach { it.onPause(adMediaInfo) }
            }

            override fun onResume() {
                if (adStarted) adCallbacks.forEach { it.onResume(adMediaInfo) }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Relaunches only if inflation has run and the previous job was cancelled, for example
        // after a detach followed by a reattach.
        if (::videoPlayer.isInitialized && progressJob?.isActive != true) {
            progressJob = launchAdProgress()
        }
    }

    override fun onDetachedFromWindow() {
        progressJob?.cancel()
        progressJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Each update is sent to every callback together with the AdMediaInfo most recently stored by
     * loadAd.
     */
    private fun launchAdProgress(): Job = mainScope.launch {
        adProgress()
            .collectLatest { progressUpdate ->
                adCallbacks.forEach { cb ->
                    cb.onAdProgress(adMediaInfo, progressUpdate)
                }
            }
    }

    /**
     * Starts a new or resumes an existing ad playback.
     */
    fun startPlayback() {
        // After all ads are done, the player is finished and the bar is set to full rather than
        // ads being started again.
        if (allAdsCompleted) {
            videoPlayer.complete()
            setAdProgressBarPercentage(100)
        } else {
            // Before the ads loaded listener fires, adsManager is null, so only the player is
            // started.
            adsManager?.start()
            if (::videoPlayer.isInitialized) {
                videoPlayer.play()
            }
        }
    }

    // Periodically reports the progress of the running ad.
    private fun adProgress(): Flow<VideoProgressUpdate> = flow {
        // Polls every 100 ms while the view is attached. Nothing is emitted until an ad has
        // started.
        while (true) {
            // Updates the percentage before emitting, so both come from the same tick.
            if (adStarted) {
                setAdProgressBarPercentage(adProgressPercentage)
                emit(videoAdPlayer.adProgress)
            }
            // Ticks every 100 ms until the collecting job is cancelled, for example on detach.
            delay(100)
        }
    }

    // Forwards the ad events of the ads manager loaded by the given loader.
    private fun eventFlow(adsLoader: AdsLoader, adsRenderingSettings: AdsRenderingSettings): Flow<AdEvent> =
        callbackFlow {
            // Records completion before forwarding the event. The result of trySend is ignored.
            val adEventListener = AdEvent.AdEventListener { adEvent ->
                if (adEvent.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
                    allAdsCompleted = true
                }
                trySend(adEvent)
            }
            // Each loaded manager replaces adsManager, receives the event listener and is
            // initialised with the given rendering settings.
            val adsLoadedListener = AdsLoader.AdsLoadedListener { adsManagerLoadedEvent ->
                adsManager = adsManagerLoadedEvent.adsManager.apply {
                    addAdEventListener(adEventListener)
                    init(adsRenderingSettings)
                }
            }
            adsLoader.addAdsLoadedListener(adsLoadedListener)
            // When the collector stops, both listeners are removed. Only the manager currently
            // held in adsManager loses its event listener.
            awaitClose {
                adsLoader.removeAdsLoadedListener(adsLoadedListener)
                adsManager?.removeAdEventListener(adEventListener)
            }
        }

    private fun setAdProgressBarPercentage(adProgressPercentage: Int) {
    }

    private val adProgressPercentage: Int
        get() = videoAdPlayer.adProgress.let {
            // Example: currentTimeMs 1500 and durationMs 6000 give 1500 × 100 / 6000 = 25. A zero
            // or negative duration gives 0, which avoids dividing by zero.
            if (it.durationMs > 0) (it.currentTimeMs.toFloat() * 100 / it.durationMs).roundToInt() else 0
        }
}
