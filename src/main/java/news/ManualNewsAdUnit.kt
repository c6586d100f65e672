package news

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController

/** News the user opens from a button; enabled when the config has the unit. */
class ManualNewsAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection) {

    /** The result of the last [checkEnabled]. */
    @Volatile
    var newsEnabled: Boolean = false
        private set

    fun checkEnabled(): Boolean = configured().also { newsEnabled = it }
}
