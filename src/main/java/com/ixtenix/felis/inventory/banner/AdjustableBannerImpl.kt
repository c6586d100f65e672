/*
 * Banner built on BaseBanner whose start and stop go to the O7Ads adjustable-banner calls, plus a
 * preload entry point. Both start and stop use the adProvider held here, not the request passed
 * in. The class adds itself as an observer of the given lifecycle. While resumed, it listens for
 * display obstruction changes and stores the latest insets in safeArea.
 */
package com.ixtenix.felis.inventory.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import bannercore.BaseBanner
import environment.EnvironmentInfo
import com.ixtenix.inventory.api.core.AdUnits
import display.DisplayObstructions
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsLoadCallback as LoadListener
import com.ixtenix.ads.O7AdsShowCallback as ShowListener

class AdjustableBannerImpl(
    private val scope: CoroutineScope,
    mainDispatcher: CoroutineDispatcher,
    private val adProvider: O7Ads?,
    private val activity: Activity,
    private val displayObstructions: DisplayObstructions,
    environmentInfo: EnvironmentInfo,
    lifecycle: Lifecycle,
) : BaseBanner(
    scope,
    mainDispatcher,
    adProvider,
    environmentInfo,
),
    DefaultLifecycleObserver,
    AdjustableBanner {

    /**
     * Null until the first obstruction report arrives after a resume; later reports overwrite it.
     */
    private var safeArea: DisplayObstructions.Insets? = null

    private val safeAreaListener =
        object : DisplayObstructions.Listener {
            override fun onObstructionsChanged(safeArea: DisplayObstructions.Insets) {
                this@AdjustableBannerImpl.safeArea = safeArea
            }
        }

    init {
        lifecycle.addObserver(this)
    }

    override fun load(
        onLoad: () -> Unit,
        onFail: () -> Unit,
    ) {
        // Runs in the shared scope; when adProvider is null nothing is requested, and neither
        // onLoad nor onFail is ever called.
        scope.launch {
            adProvider?.preloadAdjustableBanners(
                activity,
                object : LoadListener {
                    override fun onAdLoaded(units: AdUnits) {
                        onLoad()
                    }

                    override fun onAdLoadFailed(units: AdUnits) {
                        onFail()
                    }
                },
            )
        }
    }

    /**
     * Returns null without starting anything when adProvider is null.
     */
    override fun startBanner(
        request: O7Ads,
        container: ViewGroup,
        showListener: ShowListener,
    ) = adProvider?.startAdjustableBanners(activity, container, showListener)

    override fun stopBanner(request: O7Ads) = adProvider?.stopAdjustableBanners()

    /**
     * Paired with onResume so that the listener is registered at most once per resume and gets no
     * updates while paused.
     */
    override fun onPause(owner: LifecycleOwner) {
        displayObstructions.removeListener(safeAreaListener)
    }

    override fun onResume(owner: LifecycleOwner) {
        displayObstructions.addListener(safeAreaListener)
    }
}
