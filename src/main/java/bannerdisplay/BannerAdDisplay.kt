package bannerdisplay

import com.ixtenix.inventory.api.core.AdUnits
import display.BaseAdDisplay
import executor.TaskExecutorService
import placement.BannerPosition
import storage.AdStorage

/** Display of a banner unit; [placement] tells where its view sits. */
class BannerAdDisplay(adUnit: AdUnits, appServices: Any, taskExecutor: TaskExecutorService, adStorage: AdStorage) :
    BaseAdDisplay(adUnit, appServices, taskExecutor, adStorage) {

    val placement = Placement()

    override fun showInContainer() {
        super.showInContainer()
        placement.view = currentAd(false)?.adapter?.adView
    }

    /** The banner's view (null until one is shown), its [position] and [offset] in px. */
    class Placement {
        var view: android.view.View? = null
        var position: BannerPosition = BannerPosition.BOTTOM
        var offset: Int = 0
    }
}
