/*
 * Drives the in-game options screens by turning each UI action into a call on GameOptionsHelper
 * and keeping a stack of visited screens for Back navigation. Screens that open are pushed onto
 * navigationStack, Back pops the top and replays the entry underneath, and refreshCurrentOptions
 * redraws whichever screen is on top after a toggle changes. Stored toggles live in mainProxy's
 * shared preferences, and the country setting goes through CountryManager. Only one
 * settings-loading coroutine is tracked at a time, and it is cancelled at the start of every
 * action.
 */
package com.ixtenix.talkingfriends.gui.options

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.config.domain.RefreshReason
import com.ixtenix.funnetworks.AppConfig
import com.ixtenix.funnetworks.push.PushHandler
import com.ixtenix.funnetworks.util.CountryManager
import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.R
import com.ixtenix.talkingfriends.TalkingFriendsApplication
import com.ixtenix.talkingfriends.event.EventBus
import com.ixtenix.talkingfriends.ui.state.UiAction
import com.ixtenix.talkingfriends.ui.state.UiState
import com.ixtenix.talkingfriends.util.IntentUtils
import com.ixtenix.util.StringUtil
import com.ixtenix.util.Util
import java.io.IOException
import java.util.EmptyStackException
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * Subclasses can override the URL properties and refreshCurrentOptions, and they reach the helper,
 * proxy and event bus through the protected members.
 */
open class GameOptionsState(
    protected open val gameOptionsHelper: GameOptionsHelper,
    protected val mainProxy: MainProxy
) : UiState() {

    companion object {
        const val ASSETS_PATH_PREFIX = "file:///android_asset/"
        const val HTML_SUFFIX = ".html"

        const val DEFAULT_LANGUAGE = "en"

        const val HOW_TO_PLAY_FILENAME_PREFIX = "info/about"
        const val PRIVO_FILENAME_PREFIX = "info/privo"
        const val EPRIVACY_FILENAME_PREFIX = "info/eprivacy"
        /**
         * The list holds only "US", so requiresChildSafe is true just for that country code.
         */
        private val COUNTRIES_REQUIRING_CHILD_SAFE_COUNTRY_CODES = listOf("US")
    }

    open val eulaUrl: String
        get() = "https://website.example/eula/${mainProxy.getString(R.string.eula_language_code)}"
    open val copyrightUrl: String
        get() = "file:///android_asset/html/thirdparty.htm"
    open val eprivacyUrl: String
        get() = getPathToLocalHtmlFile(EPRIVACY_FILENAME_PREFIX)
    open val childSafeUrl: String
        get() = getPathToLocalHtmlFile(PRIVO_FILENAME_PREFIX)
    open val privacyPolicyUrl: String
        get() = mainProxy.privacyPolicyLink
    /**
     * This URL is resolved once, when the object is built, unlike the getter-based URLs above,
     * which are resolved on every read.
     */
    open val howToPlayUrl = getPathToLocalHtmlFile(HOW_TO_PLAY_FILENAME_PREFIX)

    var websiteUrl = "https://website.example"

    protected val eventBus: EventBus
        get() = mainProxy.eventBus


    /**
     * Remembers which screen should log an exit event the next time the user leaves with Close or
     * Back.
     */
    private var screenToReportExitAction: GameOptionAction? = null

    /**
     * The top entry is the screen currently shown, and the bottom entry is normally Start.
     */
    private val navigationStack = Stack<GameOptionAction>()

    /**
     * Holds the coroutine that is loading the settings screen, so a later action can cancel it
     * before it finishes.
     */
    private var currentStateUpdateJob: Job? = null

    val helpAndSupportAvailable: Boolean
        get() = mainProxy.userSupportController.available

    val requiresChildSafe: Boolean
        get() = countryCode?.let { COUNTRIES_REQUIRING_CHILD_SAFE_COUNTRY_CODES.contains(it) } ?: false

    internal val eprivacyRequired: Boolean
        get() = FelisCore.getCompliance().preferences.currentRegulation == "GDPR" || Util.isHuaweiBuild(mainProxy)

    override fun onAction(action: UiAction, actionObject: Any?, callerState: UiState?) {
        // Runs before any branch, so a pending settings load can never draw over the screen this
        // action opens.
        cancelCurrentStateUpdateJob()

        when (action) {
            is GameOptionAction.Close -> {
                reportScreenExitIfNeeded()
                navigationStack.clear()
                gameOptionsHelper.close()
            }

            is GameOptionAction.Back -> {
                reportScreenExitIfNeeded()
                // Pop removes the current screen and peek returns the one below it. With a stack
                // of [Start, ClickSettings], Start is replayed. If pop or peek finds the stack
                // empty, the exception turns the step into a Close.
                val previousAction = try {
                    navigationStack.pop()
                    navigationStack.peek()
                } catch (_: EmptyStackException) {
                    GameOptionAction.Close()
                }
                // Marking the action stops pushToBackstackIfNeeded from pushing the
                // already-present entry a second time.
                previousAction.isBackNavigationAction = true
                onAction(previousAction, actionObject, callerState)
            }
            is GameOptionAction.Start -> {
                gameOptionsHelper.openBaseSettings()
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickHowToPlay -> {
                FelisCore.getAnalytics()
                    .logEvent(GameOptionsAnalyticsEvent.EnterHowToPlay())
                screenToReportExitAction = action
                gameOptionsHelper.openUrlInWebView(action.title, action.url, true)
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickSettings -> {
                // The push happens inside the job after openSettings returns, so a job cancelled
                // before then leaves the backstack unchanged.
                currentStateUpdateJob = mainProxy.lifecycleScope.launch {
                    gameOptionsHelper.openSettings()
                    pushToBackstackIfNeeded(action)
                }
            }

            is GameOptionAction.ClickLegalTerms -> {
                gameOptionsHelper.openLegalTerms()
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickPrivacyPolicy -> {
                gameOptionsHelper.openUrlInBrowser(action.url)
            }

            is GameOptionAction.ClickWebsite -> {
                val settings = TalkingFriendsApplication.getSettings()
                // In China builds the online check is skipped. The exit event is logged right
                // after the browser intent is launched, not when the user returns.
                if (settings.isChina || Util.isOnline(mainProxy)) {
                    FelisCore.getAnalytics()
                        .logEvent(GameOptionsAnalyticsEvent.EnterWebsite())
                    IntentUtils.openUrlInBrowser(mainProxy, Uri.parse(action.url))
                    FelisCore.getAnalytics()
                        .logEvent(GameOptionsAnalyticsEvent.ExitWebsite())
                } else {
                    mainProxy.checkAndOpenDialog(-9)
                }
            }

            is GameOptionAction.ClickHelpAndSupport -> {
                if (!Util.isOnline(mainProxy)) {
                    mainProxy.checkAndOpenDialog(-9)
                    return
                }

                gameOptionsHelper.showHelpAndSupport()
            }

            is GameOptionAction.ClickEula -> {
                gameOptionsHelper.openUrlInBrowser(action.url)
            }

            is GameOptionAction.ClickEPrivacy -> {
                gameOptionsHelper.openUrlInWebView(action.title, action.url)
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickCountries -> {
                gameOptionsHelper.openCountrySelector()
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickInterestBasedAds -> {
                gameOptionsHelper.showCompliancePreferencesSettings()
            }

            is GameOptionAction.ClickPushNotifications -> {
                // The preference is written before registering, so the refresh below reads the new
                // value.
                isPushNotificationsChecked = action.isChecked
                if (action.isChecked) {
                    // This requires mainProxy to be an Activity, otherwise the cast throws.
                    PushHandler.register(mainProxy as Activity)
                } else {
                    PushHandler.unregister(mainProxy as Activity)
                }

                refreshCurrentOptions()
            }

            is GameOptionAction.ClickListenLonger -> {
                isListenLongerChecked = action.isChecked
                refreshCurrentOptions()
            }

            is GameOptionAction.ClickCountry -> {
                countryCode = action.countryCode
                // Choosing a country closes the selector with the same Back logic the user would
                // trigger.
                onAction(GameOptionAction.Back(), null, callerState)
            }

            is GameOptionAction.ClickChildSafe -> {
                gameOptionsHelper.openUrlInWebView(action.title, action.url)
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickDevelopmentMenu -> {
                gameOptionsHelper.showDevelopmentMenu()
            }

            is GameOptionAction.ClickCopyright -> {
                gameOptionsHelper.openUrlInWebView(action.title, action.url)
                pushToBackstackIfNeeded(action)
            }

            is GameOptionAction.ClickDisableInterestBasedAds -> {
                disabledInterestBasedAds = action.newCheckedState
                refreshCurrentOptions()
            }

            else -> {
                // Any action type not matched above reaches this branch.
                throwOnUnknownAction(action, callerState)
            }
        }
    }

    private fun cancelCurrentStateUpdateJob() {
        // The field is cleared at once, before the coroutine runs, so a job stored later in the
        // same action is not the one cancelled here.
        val job = currentStateUpdateJob
        currentStateUpdateJob = null
        mainProxy.lifecycleScope.launch {
            gameOptionsHelper.hideLoading()
            job?.cancelAndJoin()
        }
    }

    private fun reportScreenExitIfNeeded() {
        if (screenToReportExitAction != null) {
            // Only How to Play has an exit event. The field is reset in every case so that no exit
            // is reported twice.
            when (screenToReportExitAction) {
                is GameOptionAction.ClickHowToPlay -> {
                    FelisCore.getAnalytics()
                        .logEvent(GameOptionsAnalyticsEvent.ExitHowToPlay())
                }
            }
        }

        screenToReportExitAction = null
    }

    protected fun pushToBackstackIfNeeded(action: GameOptionAction) {
        if (!action.isBackNavigationAction) {
            // The back button is updated even when nothing is pushed, because a Back replay has
            // already shrunk the stack.
            navigationStack.push(action)
        }
        setBackButtonState()
    }

    internal var isPushNotificationsChecked: Boolean
        get() = mainProxy.sharedPreferences.getBoolean(GameOptionPreferenceKey.Notifications.key, false)
        private set(value) {
            mainProxy.sharedPreferences.edit().putBoolean(GameOptionPreferenceKey.Notifications.key, value).apply()
        }

    internal var isListenLongerChecked: Boolean
        get() = mainProxy.sharedPreferences.getBoolean(GameOptionPreferenceKey.ListenLonger.key, false)
        private set(value) {
            mainProxy.sharedPreferences.edit().putBoolean(GameOptionPreferenceKey.ListenLonger.key, value).apply()
            // Besides saving the value, the setting is also passed to mainProxy so it takes effect
            // right away.
            mainProxy.setListenLonger(value)
        }

    /**
     * Redraws only the Start, settings and legal-terms screens. An empty stack or any other top
     * entry leaves the display as it is.
     */
    open fun refreshCurrentOptions() {
        if (navigationStack.isEmpty()) {
            return
        }

        when (val lastAction = navigationStack.peek()) {
            is GameOptionAction.Start -> {
                cancelCurrentStateUpdateJob()
                gameOptionsHelper.openBaseSettings()
            }
            is GameOptionAction.ClickSettings -> {
                cancelCurrentStateUpdateJob()
                // The redraw is tracked like a ClickSettings action, so the next action can cancel
                // it.
                currentStateUpdateJob = mainProxy.lifecycleScope.launch {
                    gameOptionsHelper.openSettings()
                }
            }
            is GameOptionAction.ClickLegalTerms -> {
                cancelCurrentStateUpdateJob()
                gameOptionsHelper.openLegalTerms()
            }
        }
    }

    internal fun getCountries(): List<GameOption.Country> {
        // Nulls are dropped from both lists before their sizes are compared. Names and codes are
        // paired by index, so both lists must be in the same order.
        val countries = StringUtil.getCountryNames(mainProxy).filterNotNull()
        val codes = StringUtil.getCountryCodes(mainProxy).filterNotNull()

        if (countries.size != codes.size) {
            throw IllegalArgumentException("Country name and code arrays not of same size")
        }

        // The pairs are sorted by display name, so the codes no longer follow their resource
        // order.
        return countries.mapIndexed { index, name ->
            GameOption.Country(name, codes[index])
        }.sortedBy {
            it.name
        }
    }

    internal var countryCode: String?
        get() = CountryManager.getCountryCode(mainProxy)
        private set(value) {
            // After the override is stored, a grid check runs with the CountryChange reason so
            // configuration tied to the country can refresh.
            CountryManager.setUserCountryCodeOverride(mainProxy, value)
            mainProxy.gridManager.gridCheck(RefreshReason.CountryChange)
        }

    internal val shouldShowDevelopmentMenu: Boolean
        get() = AppConfig.getO7BuildType() < 2

    internal val shouldShowInterestBasedAds: Boolean
        get() = mainProxy.complianceModuleWrapper.canShowCompliancePreferencesSettings()

    internal suspend fun shouldShowPushNotificationsToggle(): Boolean {
        // The toggle shows only when the settings allow push, a push provider URL is configured
        // and the age limit is passed.
        if (!TalkingFriendsApplication.getSettings().allowPush()) {
            return false
        }

        val urls = FelisCore.getConfig().getServiceUrls()
        return urls?.pushNotificationProvider != null && FelisCore.getCompliance().checker.isAgeLimitPassed.value
    }

    internal val shouldShowCountriesSelector: Boolean
        get() = CountryManager.isCountryCodeOverrideEnabled(mainProxy)

    /**
     * Unlike the other stored toggles, this setter is not private, so code outside the class can
     * write it.
     */
    internal var disabledInterestBasedAds: Boolean
        get() = mainProxy.sharedPreferences.getBoolean(GameOptionPreferenceKey.InterestBasedAdsTrackingDisabled.key, false)
        set(value) {
            mainProxy.sharedPreferences.edit().putBoolean(GameOptionPreferenceKey.InterestBasedAdsTrackingDisabled.key, value).apply()
        }

    private fun getPathToLocalHtmlFile(filePrefix: String): String {
        // With locale "de" and prefix "info/about", the name is "info/about-de.html". With "en" it
        // is just "info/about.html".
        val locale = mainProxy.getString(R.string.language_code)

        val filename = "${filePrefix}${if (locale == DEFAULT_LANGUAGE) { "" } else { "-$locale"} }$HTML_SUFFIX"

        try {
            // The file is opened and closed only to test that it exists. If it is missing, the
            // path without the locale suffix is used.
            val inputStream = mainProxy.assets.open(filename)
            inputStream.close()
        } catch (e: IOException) {
            // file not found
            return ASSETS_PATH_PREFIX + "$filePrefix$HTML_SUFFIX"
        }

        return ASSETS_PATH_PREFIX + filename
    }

    private fun setBackButtonState() {
        // The back button is hidden on the root screen and shown once a second screen is on the
        // stack.
        gameOptionsHelper.setBackButtonVisible(navigationStack.size > 1)
    }

    /**
     * An empty stack makes Stack.peek throw EmptyStackException.
     */
    fun getLastAction(): GameOptionAction = navigationStack.peek()

    /**
     * Resets navigation and exit tracking without touching the helper's views or the pending
     * settings job.
     */
    fun clearState() {
        navigationStack.clear()
        screenToReportExitAction = null
    }
}
