package com.ixtenix.inventory.renderer2.vast

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The video surface VideoPlayerWithAdPlayback drives: plays one media at a time and tells its
 * PlaybackListener when playback starts, pauses, resumes and completes.
 */
class VideoPlayer(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {

	interface PlaybackListener {
		fun onPlay()

		fun onComplete()

		fun onPause()

		fun onResume()
	}

	private var playbackListener: PlaybackListener? = null
	private var paused = false

	init {
		setOnCompletionListener { playbackListener?.onComplete() }
	}

	fun setPlaybackListener(listener: PlaybackListener) {
		playbackListener = listener
	}

	/** Length of the media in ms, 0 or less while unknown. */
	fun duration(): Long = getDuration().toLong()

	fun currentPosition(): Long = getCurrentPosition().toLong()

	/** Media volume in percent of its maximum. */
	fun getVolume(): Int {
		val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
		return if (max <= 0) 0 else audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max
	}

	fun play() {
		paused = false
		start()
		playbackListener?.onPlay()
	}

	override fun pause() {
		super.pause()
		if (!paused) {
			paused = true
			playbackListener?.onPause()
		}
	}

	override fun resume() {
		if (paused) {
			paused = false
			start()
			playbackListener?.onResume()
		}
	}

	fun stop() {
		paused = false
		stopPlayback()
	}

	/** Ends playback as if the media had played to its end. */
	fun complete() {
		stop()
		playbackListener?.onComplete()
	}
}
