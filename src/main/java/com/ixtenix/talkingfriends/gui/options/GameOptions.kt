/*
 * Builds the lists of menu entries for a game's options screens: a base menu, a settings submenu,
 * a legal-terms submenu and a country picker. Each getter wraps a localized title, a numeric id,
 * an order index and a click listener into a GameOption value. The values are read from the shared
 * GameOptionsState when the getter runs. Every listener is a small data class that holds the
 * UiStateManager and that same state. On invoke, it forwards one GameOptionAction to
 * UiStateManager.fireAction, so clicks never change state directly. Callers rebuild the lists to
 * show changed state.
 */
package com.ixtenix.talkingfriends.gui.options

import android.content.Context
import com.ixtenix.talkingfriends.R
import com.ixtenix.talkingfriends.ui.state.UiStateManager

open class GameOptions(
    val context: Context,
    open val state: GameOptionsState,
    val uiStateManager: UiStateManager
) {
    /**
     * The title is resolved once and handed to the listener, so the action carries the title
     * string as it was when the button was built; ids and order index share the value 1000.
     */
    open fun getHowToPlay(): GameOption.StylizedButton {
        val title = context.getString(R.string.info_web_button_how_to_play)
        val url = state.howToPlayUrl
        return GameOption.StylizedButton(
            1000,
            context.getString(R.string.info_web_button_how_to_play),
            HowToPlayOnClickListener(uiStateManager, state, title, url),
            1000,
            R.drawable.img_how_to_play
        )
    }

    /**
     * Ids in the base menu step by 1000 (1000 to 6000, plus 10000 for the development entry), and
     * each order index equals its id.
     */
    open fun getSettings(): GameOption.LinkButton {
        return GameOption.LinkButton(
            2000,
            context.getString(R.string.settings),
            SettingsOnClickListener(uiStateManager, state),
            2000
        )
    }

    open fun getLegalTerms(): GameOption.LinkButton {
        return GameOption.LinkButton(
            3000,
            context.getString(R.string.legal_terms),
            LegalTermsOnClickListener(uiStateManager, state),
            3000
        )
    }

    open fun getPrivacyPolicy(): GameOption.StylizedButton {
        val url = state.privacyPolicyUrl
        return GameOption.StylizedButton(
            4000,
            context.getString(R.string.info_privacyPolicy),
            PrivacyPolicyOnClickListener(uiStateManager, state, url),
            4000,
            R.drawable.img_privacy_policy
        )
    }

    open fun getWebsite(): GameOption.StylizedButton {
        val title = context.getString(R.string.info_web_button_website)
        val url = state.websiteUrl
        return GameOption.StylizedButton(
            5000,
            context.getString(R.string.info_web_button_website),
            WebsiteUrlOnClickListener(uiStateManager, state, title, url),
            5000,
            R.drawable.img_website
        )
    }

    open fun getHelpAndSupport(): GameOption.StylizedButton {
        return GameOption.StylizedButton(
            6000,
            context.getString(R.string.help_and_support),
            HelpAndSupportOnClickListener(uiStateManager, state),
            6000,
            R.drawable.img_support
        )
    }

    /**
     * Private and only reached through getBaseOptions; its title is a literal rather than a string
     * resource, so it is not localized.
     */
    private fun getDevelopmentMenu(): GameOption.LinkButton {
        return GameOption.LinkButton(
            10000,
            "Develop menu",
            DevelopmentMenuOnClickListener(uiStateManager, state),
            10000
        )
    }

    /**
     * listOfNotNull drops the null branches, so the list always has the five unconditional entries
     * in call order, and at most two more at the end. With both flags false, the list has five
     * items; with both true, it has seven.
     */
    open fun getBaseOptions(): List<GameOption> {
        return listOfNotNull(
            getHowToPlay(),
            getSettings(),
            getLegalTerms(),
            getPrivacyPolicy(),
            getWebsite(),
            if (state.helpAndSupportAvailable) getHelpAndSupport() else null,
            if (state.shouldShowDevelopmentMenu) getDevelopmentMenu() else null
        )
    }

    /**
     * Listeners are data classes, so two listeners built from equal arguments compare equal; each
     * click fires against the state captured at construction, not a freshly read one.
     */
    data class HowToPlayOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val title: String,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickHowToPlay(title, url))
        }
    }

    data class SettingsOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickSettings())
        }
    }

    data class LegalTermsOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickLegalTerms())
        }
    }

    data class PrivacyPolicyOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickPrivacyPolicy(url))
        }
    }

    data class WebsiteUrlOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val title: String,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickWebsite(title, url))
        }
    }


    data class HelpAndSupportOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickHelpAndSupport())
        }
    }

    data class DevelopmentMenuOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickDevelopmentMenu())
        }
    }

    /**
     * The target value is computed now: if isPushNotificationsChecked is false at build time, the
     * listener carries true and keeps sending true until the option is rebuilt. The settings group
     * restarts ids at 11000 and order indexes at 1000.
     */
    open fun getPushNotifications(): GameOption.Checkbox {
        return GameOption.Checkbox(
            11000,
            context.getString(R.string.notifications_title),
            PushNotificationsOnClickListener(
                uiStateManager,
                state,
                !state.isPushNotificationsChecked
            ),
            1000,
            state.isPushNotificationsChecked
        )
    }

    data class PushNotificationsOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val newCheckedState: Boolean
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(
                state,
                GameOptionAction.ClickPushNotifications(newCheckedState)
            )
        }
    }

    /**
     * Unlike push notifications, the listener here gets no precomputed value; it negates
     * isListenLongerChecked when clicked.
     */
    open fun getListenLonger(): GameOption.Checkbox {
        return GameOption.Checkbox(
            12000,
            context.getString(R.string.listen_title),
            ListenLongerOnClickListener(uiStateManager, state),
            2000,
            state.isListenLongerChecked
        )
    }

    data class ListenLongerOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        /**
         * Reads the flag from the held state at click time, so a state object whose flag has
         * changed since building yields the negation of the current value.
         */
        override fun invoke() {
            uiStateManager.fireAction(
                state,
                GameOptionAction.ClickListenLonger(!state.isListenLongerChecked)
            )
        }
    }

    open fun getCountries(): GameOption.LinkButton {
        return GameOption.LinkButton(
            13000,
            context.getString(R.string.country),
            CountriesOnClickListener(uiStateManager, state),
            3000
        )
    }

    data class CountriesOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickCountries())
        }
    }


    open fun getInterestBasedAds(): GameOption.LinkButton {
        return GameOption.LinkButton(
            14000,
            context.getString(R.string.interest_based_ads),
            InterestBasedAdsOnClickListener(uiStateManager, state),
            4000
        )
    }

    data class InterestBasedAdsOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickInterestBasedAds())
        }
    }


    /**
     * Declared suspend, so it can only be called from a coroutine or another suspend function.
     * Only listen-longer is unconditional. For example, if just the interest-ads flag is true, the
     * result is [listen longer, interest-based ads].
     */
    open suspend fun settingsOptions(): List<GameOption> {
        return listOfNotNull(
            if (state.shouldShowPushNotificationsToggle()) getPushNotifications() else null,
            getListenLonger(),
            if (state.shouldShowInterestBasedAds) getInterestBasedAds() else null,
            if (state.shouldShowCountriesSelector) getCountries() else null
        )
    }

    /**
     * Legal entries use ids from 21000 and their own order indexes (1000, 1500, 2000), so they
     * sort independently of other groups. The EULA url is copied from state when this runs.
     */
    open fun getEula(): GameOption.LinkButton {
        return GameOption.LinkButton(
            21000,
            context.getString(R.string.eula),
            EulaOnClickListener(uiStateManager, state, state.eulaUrl),
            1000
        )
    }

    data class EulaOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickEula(url))
        }
    }

    /**
     * The same string resource serves as both button label and listener title; the listener field
     * is nullable, but this builder always passes the resolved string.
     */
    open fun getChildSafe(): GameOption.LinkButton {
        return GameOption.LinkButton(
            22000,
            context.getString(R.string.child_safe),
            ChildSafeOnClickListener(
                uiStateManager,
                state,
                context.getString(R.string.child_safe),
                state.childSafeUrl
            ),
            1500
        )
    }

    data class ChildSafeOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val title: String?,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickChildSafe(title, url))
        }
    }

    /**
     * Mirrors getChildSafe: the title and eprivacyUrl are captured at build time and sent with the
     * click action.
     */
    open fun getEPrivacy(): GameOption.LinkButton {
        return GameOption.LinkButton(
            23000,
            context.getString(R.string.eprivacy),
            EPrivacyOnClickListener(
                uiStateManager,
                state,
                context.getString(R.string.eprivacy),
                state.eprivacyUrl
            ),
            2000
        )
    }

    data class EPrivacyOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val title: String,
        val url: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickEPrivacy(title, url))
        }
    }

    /**
     * The EULA entry is always present; the child-safe and ePrivacy entries appear only when their
     * state flags are set. The result holds one to three items in that order.
     */
    open fun getLegalTermsOptions(): List<GameOption> {
        return listOfNotNull(
            getEula(),
            if (state.requiresChildSafe) getChildSafe() else null,
            if (state.eprivacyRequired) getEPrivacy() else null
        )
    }

    /**
     * One selectable entry per country, in the order state.getCountries returns. The id is 24000
     * plus the position, and orderIndex is the bare position. For example, the third country gets
     * id 24002 and orderIndex 2.
     */
    open fun getCountriesOptions(): List<GameOption> {
        return state.getCountries().mapIndexed { index, it ->
            GameOption.Selectable(
                id = 24000 + index,
                title = it.name,
                onClickListener = CountryOnClickListener(
                    uiStateManager,
                    state,
                    it.code
                ),
                orderIndex = index,
                isSelected = state.countryCode?.equals(it.code) ?: false
            )
        }
    }

    /**
     * Carries only the country code; the action does not include the display name.
     */
    data class CountryOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val countryCode: String
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(state, GameOptionAction.ClickCountry(countryCode))
        }
    }
}
