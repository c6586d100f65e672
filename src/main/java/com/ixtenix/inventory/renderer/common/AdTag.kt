package com.ixtenix.inventory.renderer.common

import android.view.View

/**
 * What FullscreenRendererActivity shows: a video, a playable (a video-led interactive ad), an HTML
 * (MRAID) creative or a native ad view, each with its renderer settings.
 */
sealed class AdTag {
	abstract val settings: RendererSettings

	class VideoAd @JvmOverloads constructor(val videoUrl: String, override val settings: RendererSettings = RendererSettings()) : AdTag()

	class PlayableAd @JvmOverloads constructor(val videoUrl: String, override val settings: RendererSettings = RendererSettings()) : AdTag()

	class WebAd @JvmOverloads constructor(val webContent: String, override val settings: RendererSettings = RendererSettings()) : AdTag()

	class NativeAd @JvmOverloads constructor(val adView: View, override val settings: RendererSettings = RendererSettings()) : AdTag()
}
