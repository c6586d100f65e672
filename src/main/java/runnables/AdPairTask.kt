package runnables

import display.BaseAdDisplay
import storage.StoredAd

/** A queued report about a stored ad of [display]: code 9 = no views were given to show it in. */
class AdPairTask(private val code: Int, private val display: BaseAdDisplay, private val storedAd: StoredAd) : Runnable {
    override fun run() {
        when (code) {
            9 -> display.reportShowFailed(storedAd.adapter?.networkId ?: "", "NO_AD_VIEWS")
            else -> throw IllegalArgumentException("Unknown ad task $code")
        }
    }
}
