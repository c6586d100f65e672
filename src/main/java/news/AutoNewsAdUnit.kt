package news

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController

/** News shown by the app itself; [loadOnFirstSession] says whether it loads in the first session. */
class AutoNewsAdUnit(
    adController: AdLoadRequest,
    adDisplay: BaseAdDisplay,
    selection: AdSelectionController,
    private val loadOnFirstSession: Boolean
) : BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection) {

    fun isLoadOnFirstSession(): Boolean = loadOnFirstSession

    fun checkEnabled(): Boolean = configured()
}
