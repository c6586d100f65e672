package mrec

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import display.BaseAdDisplay
import selection.AdSelectionController

/** Medium-rectangle ad shown inside a container of the game. */
class MrecAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection)
