package tasks

import display.BaseAdDisplay

/** A queued report of [display] without an ad: code 27 = no ad to show. */
class DisplayTask(private val display: BaseAdDisplay, private val code: Int) : Runnable {
    override fun run() {
        when (code) {
            27 -> display.reportShowFailed("", "NO_AD_AVAILABLE")
            else -> throw IllegalArgumentException("Unknown display task $code")
        }
    }
}
