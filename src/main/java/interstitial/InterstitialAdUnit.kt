/*
 * Interstitial ad unit that adds nothing to BaseAdUnit; it passes the load request, display and
 * selection controller straight on.
 */
package interstitial

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController

class InterstitialAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection)
