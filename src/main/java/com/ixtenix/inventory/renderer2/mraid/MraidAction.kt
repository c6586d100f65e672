package com.ixtenix.inventory.renderer2.mraid

import android.net.Uri

/**
 * A request of the creative, made through mraid.js.
 */
sealed class MraidAction {
	class Open(val uri: Uri) : MraidAction()

	class Close : MraidAction()

	object Unload : MraidAction()

	class Privacy : MraidAction()

	class VideoStarted : MraidAction()

	/** A call the full-screen renderer does not support (expand, resize, ...). */
	data class Unsupported(val command: String) : MraidAction()
}
