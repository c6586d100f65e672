package nativeunit

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController
import storage.AdState

class NativeAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection) {

    /** Whether a loaded native ad waits to be shown. */
    val adReady: Boolean
        get() = adController.adStorage.peek(AdState.READY) != null
}
