package com.ixtenix.inventory.renderer2.mraid

import rn.DisplayMetrics

/**
 * A state change told to the creative's mraid.js.
 */
sealed class MraidCommand {
	abstract val script: String

	/** Device volume, in percent of the maximum. */
	class VolumeCommand(val volumePercent: Int) : MraidCommand() {
		override val script: String get() = "mraid.fireAudioVolumeChangeEvent($volumePercent);"
	}

	class ViewableCommand(val viewable: Boolean, val displayMetrics: DisplayMetrics) : MraidCommand() {
		override val script: String
			get() = displayMetrics.script + "mraid.fireViewableChangeEvent($viewable);"
	}
}
