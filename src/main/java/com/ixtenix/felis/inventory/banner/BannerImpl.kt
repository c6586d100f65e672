/*
 * Standard banner built on BaseBanner whose start and stop go to the O7Ads startBanners and
 * stopBanners calls. Both use the adProvider held here, and do nothing when it is null. The class
 * observes the given lifecycle, adding a display obstruction listener on resume and removing it on
 * pause.
 */
package com.ixtenix.felis.inventory.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import bannercore.BaseBanner
import environment.EnvironmentInfo
import display.DisplayObstructions
import com.ixtenix.ads.O7Ads
import com.ixtenix.ads.O7AdsShowCallback as ShowListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class BannerImpl(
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
    DefaultLifecycleObserver {

    /**
     * Latest insets from the listener; null until a report arrives while resumed.
     */
    private var safeArea: DisplayObstructions.Insets? = null

    private val safeAreaListener =
        object : DisplayObstructions.Listener {
            override fun onObstructionsChanged(safeArea: DisplayObstructions.Insets) {
                this@BannerImpl.safeArea = safeArea
            }
        }

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The request argument is ignored; the stored adProvider and activity are used instead.
     */
    override fun startBanner(
        request: O7Ads,
        container: ViewGroup,
        showListener: ShowListener,
    ) = adProvider?.startBanners(activity, container, showListener)

    override fun stopBanner(request: O7Ads) = adProvider?.stopBanners()

    /**
     * Removing the listener on pause stops inset updates in the background and keeps resume from
     * adding a second copy.
     */
    override fun onPause(owner: LifecycleOwner) {
        displayObstructions.removeListener(safeAreaListener)
    }

    override fun onResume(owner: LifecycleOwner) {
        displayObstructions.addListener(safeAreaListener)
    }
}
