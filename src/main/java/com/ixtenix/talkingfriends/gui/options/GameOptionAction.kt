/*
 * Defines the user actions the game options screen fires through UiAction. Each nested subclass
 * stands for one tap, navigation step or toggle, and some carry a title, URL, country code or
 * checked state.
 */
package com.ixtenix.talkingfriends.gui.options

import com.ixtenix.talkingfriends.ui.state.UiAction

open class GameOptionAction : UiAction {

    /**
     * Each action is a new class instance rather than an object, so the mutable back-navigation
     * flag below belongs to one fired action and not to every action of its kind.
     */
    class Start : GameOptionAction()

    class ClickHowToPlay(val title: String, val url: String) : GameOptionAction()
    class ClickCopyright(val title: String, val url: String) : GameOptionAction()
    class ClickSettings : GameOptionAction()
    class ClickLegalTerms : GameOptionAction()
    class ClickPrivacyPolicy(val url: String) : GameOptionAction()
    class ClickWebsite(val title: String, val url: String) : GameOptionAction()
    class ClickHelpAndSupport : GameOptionAction()
    class ClickEula(val url: String) : GameOptionAction()
    class ClickEPrivacy(val title: String?, val url: String) : GameOptionAction()
    class ClickPushNotifications(val isChecked: Boolean) : GameOptionAction()
    class ClickListenLonger(val isChecked: Boolean) : GameOptionAction()
    class ClickCountries : GameOptionAction()
    class ClickInterestBasedAds : GameOptionAction()
    class ClickCountry(val countryCode: String) : GameOptionAction()
    class ClickChildSafe(val title: String?, val url: String) : GameOptionAction()
    class ClickDevelopmentMenu : GameOptionAction()
    class ClickDisableInterestBasedAds(val newCheckedState: Boolean) : GameOptionAction()

    class Back : GameOptionAction()
    class Close : GameOptionAction()

    /**
     * Marks the action as a back navigation, e.g. when the last action is fired again
     * to restore the current [UiState] on show.
     */
    var isBackNavigationAction = false
}
