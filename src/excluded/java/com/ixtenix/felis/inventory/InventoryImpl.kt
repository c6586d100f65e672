/*
 * Gathers the app's ad inventory objects behind the Inventory interface and adds lifecycle and
 * config handling on top. It registers itself as an observer of the given lifecycle and forwards
 * pause and resume to the ad controller, if there is one. It also keeps adsConfig in step with the
 * ads section of Config, which hasMatchingTransition then reads.
 */
package com.ixtenix.felis.inventory

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.Transition
import com.ixtenix.felis.inventory.banner.AdjustableBanner
import com.ixtenix.felis.inventory.banner.Banner
import com.ixtenix.felis.inventory.nat.NativeInventory
import interstitial.Interstitial
import nativeads.NativeAds
import news.AutoNews
import splash.SplashAd
import adcontrol.AdRequest
import adprovider.AdProviderService
import inventorycore.Inventory

class InventoryImpl(
    override val banner: Banner,
    private val adjustableBanner: AdjustableBanner,
    override val interstitial: Interstitial?,
    override val nativeAds: NativeAds?,
    private val autoNews: AutoNews,
    private val splashAd: SplashAd,
    override val nativeInventory: NativeInventory,
    override val talkingTomAndFriendsTv: Inventory.TalkingTomAndFriendsTv,

    private val adController: AdRequest?,
    override val adProviderService: AdProviderService,
    private val activity: Activity,
    lifecycle: Lifecycle,
    config: Config,
) : Inventory, DefaultLifecycleObserver {

    /**
     * Stays null until the live data first delivers a value; hasMatchingTransition returns false
     * until then.
     */
    var adsConfig: Ads? = null

    private val adsLiveData = config.getLiveData(Config::getAds)
    private val adsObserver = Observer<Ads?> { this.adsConfig = it }

    init {
        lifecycle.addObserver(this)

        // observeForever has no owner, so the observer is only detached by the removeObserver call
        // in onDestroy; without it, this instance stays referenced by the config live data.
        adsLiveData.observeForever(adsObserver)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        adsLiveData.removeObserver(adsObserver)
    }

    override fun onPause(owner: LifecycleOwner) {
        adController?.onPause(activity)
    }

    override fun onResume(owner: LifecycleOwner) {
        adController?.onResume(activity)
    }

    /**
     * True when any configured interstitial transition equals one of four from/to pairs built from
     * scene and the wildcard; for scene "Shop", Transition("Shop", "Home") or Transition("*", "*")
     * match, while Transition("Shop", "Game") does not.
     */
    override fun hasMatchingTransition(scene: String) =
        adsConfig?.interstitial?.transitions?.any { value ->
            value in hashSetOf(
                Transition("*", "Home"),
                Transition("*", "*"),
                Transition(scene, "Home"),
                Transition(scene, "*"),
            )
        } ?: false
}
