/*
 * A splash ad unit that can be shown directly. show() first points the load controller at the
 * given activity, then asks the display to show the ad with the callback.
 */
package splash

import adunit.AdLoadRequest
import adunit.BaseAdUnit
import android.app.Activity
import com.ixtenix.ads.O7AdsShowCallback
import display.BaseAdDisplay
import selection.AdSelectionController

class SplashAdUnit(adController: AdLoadRequest, adDisplay: BaseAdDisplay, selection: AdSelectionController) :
    BaseAdUnit<BaseAdDisplay>(adController, adDisplay, selection) {

    fun show(activity: Activity, callback: O7AdsShowCallback) {
        adController.setActivity(activity)
        adDisplay.show(activity, callback)
    }
}
