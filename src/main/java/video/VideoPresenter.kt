/*
 * Presents video and playable ad tags full screen in a VideoView. start wires the prepared,
 * completion and error callbacks, then plays. Completion, error and back all end in finish, which
 * calls onFinished once. Pausing saves the position, and resume seeks back only once playback has
 * started and not yet completed.
 */
package video

import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.ixtenix.inventory.renderer.common.AdTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renderer.AdEventReceiver
import renderer.Presenter

/**
 * Plays a video (or the video of a playable) full screen. When it ends, or when the player fails,
 * onFinished is called once and the ad is complete.
 */
class VideoPresenter(
	private val adTag: AdTag,
	private val scope: CoroutineScope,
	activity: Activity,
	private val onFinished: () -> Unit
) : Presenter {
	private val receiver = adTag.settings.receiver
	private val videoView = VideoView(activity)
	private val root = FrameLayout(activity).apply {
		addView(videoView, FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
	}
	/**
	 * Set when the player is prepared; together with completed, it decides isInProgress and
	 * whether resume restarts playback.
	 */
	private var started = false
	private var completed = false
	private var position = 0

	/**
	 * Chosen at construction, so a tag of any other type makes the constructor throw.
	 */
	private val videoUrl: String = when (adTag) {
		is AdTag.VideoAd -> adTag.videoUrl
		is AdTag.PlayableAd -> adTag.videoUrl
		else -> throw IllegalArgumentException("Not a video ad: $adTag")
	}

	override fun getView(): View = root

	override fun start() {
		videoView.setOnPreparedListener {
			started = true
			receiver?.sendEvent(AdEventReceiver.VIDEO_STARTED, null)
		}
		videoView.setOnCompletionListener { finish() }
		videoView.setOnErrorListener { _, _, _ ->
			finish()
			// Returning true marks the error as handled, so VideoView does not also call the
			// completion listener.
			true
		}
		videoView.setVideoURI(Uri.parse(videoUrl))
		videoView.start()
		// Clicks on the video count only after the configured delay.
		scope.launch {
			adTag.settings.enableClickAfter?.let { delay(it) }
			videoView.setOnClickListener { receiver?.sendEvent(AdEventReceiver.CLICKED, null) }
		}
	}

	private fun finish() {
		// This guard keeps onFinished to one call even if error, completion and back all fire.
		if (completed) return
		completed = true
		onFinished()
	}

	override fun isCompleted(): Boolean = completed

	override fun isInProgress(): Boolean = started && !completed

	override fun handleBack() = finish()

	override fun onPause() {
		position = videoView.currentPosition
		videoView.pause()
	}

	override fun resume(activity: Activity) {
		if (started && !completed) {
			videoView.seekTo(position)
			videoView.start()
		}
	}
}
