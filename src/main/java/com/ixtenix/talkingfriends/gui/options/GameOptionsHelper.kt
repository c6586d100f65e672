/*
 * Shows and hides the game options overlay in the main proxy's soft-view placeholder, and carries
 * out what option actions ask for: opening URLs in a browser or web view, switching option lists
 * and titles, and opening other screens. State and options must be set up before the first show.
 * showInternal then attaches a new view, wires it to the shared UiStateManager, and fires either a
 * fresh Start or the restored last action. hideInternal detaches and destroys the view, and after
 * that every view call here does nothing.
 */
package com.ixtenix.talkingfriends.gui.options

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.ixtenix.felis.navigation.Destination
import com.ixtenix.felis.navigation.FelisNavigation
import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper
import com.ixtenix.funnetworks.util.Logger
import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.R
import com.ixtenix.talkingfriends.TalkingFriendsApplication
import com.ixtenix.talkingfriends.gui.BannerLocation
import com.ixtenix.talkingfriends.ui.state.UiStateManager
import com.ixtenix.talkingfriends.util.IntentUtils
import com.ixtenix.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class GameOptionsHelper(
    protected val mainProxy: MainProxy,
    private val bannerLocation: BannerLocation = BannerLocation.TOP,
) : AbstractSoftViewHelper() {

    companion object {
        const val SOFT_VIEW_ID = -1
        const val TAG = "GameOptionsHelper"
    }

    protected lateinit var options: GameOptions
    open lateinit var state: GameOptionsState

    private val softViewPlaceholder: ViewGroup = mainProxy.softViewPlaceholder
    protected var gameOptionsView: GameOptionsView? = null

    private var shouldRestoreStateOnShow = false

    val uiStateManager = UiStateManager()
    //This variable can be set by children when decided if showing interstitial is ok or not at the current moment.
    @get:JvmName("isCanShowInterstitialAfterClose")
    var canShowInterstitialAfterClose = true

    /**
     * State must be set before options, because the default GameOptions argument reads the
     * lateinit state and throws UninitializedPropertyAccessException if it is still unset.
     */
    open fun initWithDefaults() {
        initState()
        initOptions()
    }

    open fun initOptions(options: GameOptions = GameOptions(mainProxy, state, uiStateManager)) {
        this.options = options
    }

    open fun initState(state: GameOptionsState = GameOptionsState(this, mainProxy)) {
        this.state = state
        setListenLonger()
    }

    /**
     * Passes the stored Listen Longer preference to the proxy, and treats a missing key as false.
     */
    open fun setListenLonger() {
        mainProxy.setListenLonger(
            mainProxy.sharedPreferences.getBoolean(GameOptionPreferenceKey.ListenLonger.getKey(), false)
        )
    }

    override fun canShowInternal(): Boolean = true

    override fun showInternal() {
        canShowInterstitialAfterClose = true
        gameOptionsView = provideGameOptionsView().also {
            it.setUiStateManager(uiStateManager)
        }

        softViewPlaceholder.addView(gameOptionsView)

        // Consume touches so they don't reach the views below the options
        softViewPlaceholder.setOnTouchListener { _, _ -> true }

        gameOptionsView?.post { }

        // The restore flag works once: it is cleared here and the last action is fired again,
        // marked as back navigation. Otherwise the state is wiped and the flow starts again from
        // Start.
        val newAction = if (shouldRestoreStateOnShow) {
            shouldRestoreStateOnShow = false
            state.getLastAction().also {
                it.isBackNavigationAction = true
            }
        } else {
            state.clearState()
            GameOptionAction.Start()
        }

        uiStateManager.fireAction(state, newAction)
    }

    override fun hideInternal() {
        uiStateManager.fireAction(null, null)

        gameOptionsView?.let {
            softViewPlaceholder.removeView(it)
            it.findViewById<WebView>(R.id.gameOptionsWebView)?.destroy()
            it.setUiStateManager(null)
        }

        gameOptionsView = null

        TalkingFriendsApplication.getSurface().post { }
    }

    /**
     * Cancelling goes through the same action stream as a Close tap instead of removing the view
     * directly.
     */
    override fun cancelInternal() {
        uiStateManager.fireAction(GameOptionAction.Close())
    }

    override fun onBannerHeightChange(bannerHeightInPx: Int) {
        gameOptionsView?.onBannerHeightChange(bannerHeightInPx, bannerLocation)
    }

    /**
     * Back is always consumed here and handed on as a Back action, so it never falls through to
     * other handlers.
     */
    override fun onBackPressedInternal(): Boolean {
        uiStateManager.fireAction(GameOptionAction.Back())
        return true
    }

    fun onGridUpdate() {
        state.refreshCurrentOptions()
    }

    open fun provideGameOptionsView(): GameOptionsView {
        return GameOptionsView(mainProxy)
    }

    fun close() {
        mainProxy.checkAndCloseSoftView(SOFT_VIEW_ID)
    }

    fun openUrlInBrowser(url: String) {
        try {
            // The connectivity check is skipped when the settings report China, and offline users
            // get dialog -9 instead. Any exception, such as one from a malformed URL, is logged
            // with the URL and swallowed.
            if (TalkingFriendsApplication.getSettings().isChina || Util.isOnline(mainProxy)) {
                val uri = Uri.parse(url)
                IntentUtils.openUrlInBrowser(mainProxy, uri)

            } else {
                mainProxy.checkAndOpenDialog(-9)
            }
        } catch (e: Exception) {
            Logger.error(TAG, url, e)
        }
    }

    fun openUrlInWebView(
        title: String?,
        url: String,
        disableHardwareAcceleration: Boolean = false,
    ) {
        if (title != null) gameOptionsView?.setTitle("")
        gameOptionsView?.showWebPage(title, url, disableHardwareAcceleration)
    }

    fun showHelpAndSupport() {
        mainProxy.openSubmenuWithoutBanner()
        mainProxy.userSupportController.showCenter()
    }

    /**
     * The option list is built on the IO dispatcher. The view calls before and after it run on the
     * caller's context, with the loading indicator shown in between.
     */
    suspend fun openSettings() {
        showLoading()
        val settingsOptions = withContext(Dispatchers.IO) {
            options.settingsOptions()
        }
        hideLoading()
        gameOptionsView?.showOptions(settingsOptions)
        gameOptionsView?.setTitle(R.string.settings)
    }

    fun openLegalTerms() {
        gameOptionsView?.showOptions(options.getLegalTermsOptions())
        gameOptionsView?.setTitle(R.string.legal_terms)
    }

    /**
     * The selected row is the index of the state's current country code in getCountries(), or -1
     * when none matches. Nothing is computed while no view is shown.
     */
    fun openCountrySelector() {
        gameOptionsView?.let {
            val countriesOptions = options.getCountriesOptions()
            val currentCountryCode = state.getCountries().indexOfFirst { country ->
                country.code == state.countryCode
            }
            it.showOptions(countriesOptions, currentCountryCode)
        }
        gameOptionsView?.setTitle(R.string.country)
    }

    fun showCompliancePreferencesSettings() {
        mainProxy.complianceModuleWrapper.showCompliancePreferencesSettings()
    }

    fun openBaseSettings() {
        gameOptionsView?.showOptions(options.getBaseOptions())
        gameOptionsView?.setTitle(R.string.game_options)
    }

    fun showDevelopmentMenu() {
        mainProxy.openSubmenuWithoutBanner()
        FelisNavigation.getInstance(mainProxy).navigate(Destination.TestingTools, null)
    }

    fun setBackButtonVisible(isBackButtonVisible: Boolean) {
        gameOptionsView?.setBackButtonVisible(isBackButtonVisible)
    }

    /**
     * The next showInternal call reads this flag and resets it.
     */
    fun setShouldRestoreStateOnShow(shouldRestoreStateOnShow: Boolean) {
        this.shouldRestoreStateOnShow = shouldRestoreStateOnShow
    }

    fun showLoading() {
        gameOptionsView?.showLoading()
    }

    fun hideLoading() {
        gameOptionsView?.hideLoading()
    }
}
