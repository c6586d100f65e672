package banner

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import android.app.Activity
import android.view.ViewGroup
import bannerdisplay.BannerAdDisplay
import com.ixtenix.ads.O7AdsShowCallback
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import selection.AdSelectionController

/** A banner unit: shown in the game's container until hidden, while the game is resumed. */
class BannerAdUnit(adController: AdLoadRequest, adDisplay: BannerAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BannerAdDisplay>(adController, adDisplay, selection) {

    fun show(activity: Activity, container: ViewGroup, callback: O7AdsShowCallback) {
        adController.setActivity(activity)
        adDisplay.showCallback = callback
        // Attached first: a banner shown while the game is paused fills the container on resume.
        adDisplay.containerHolder.attach(activity, container)
        if (adDisplay.displayState.transition(ContainerDisplayStates.SHOW) == ContainerDisplayStates.DISPLAYING) {
            adDisplay.showInContainer()
        }
    }

    fun hide() {
        adDisplay.placement.view = null
        adDisplay.hide(false)
    }
}
