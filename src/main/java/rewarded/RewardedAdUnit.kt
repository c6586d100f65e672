/*
 * A rewarded ad unit that adds nothing to BaseAdUnit; it passes its controller, display and
 * selection straight through.
 */
package rewarded

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController

class RewardedAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection)
