package com.ixtenix.talkingfriends.gui.options

import event.AnalyticsEvent

/**
 * Analytics events of the options screen (group "game-options"): entering and leaving the
 * how-to-play page and the website.
 */
sealed class GameOptionsAnalyticsEvent(eventId: String) : AnalyticsEvent(GROUP_ID, eventId) {
    class EnterHowToPlay : GameOptionsAnalyticsEvent("how-to-play-enter")
    class ExitHowToPlay : GameOptionsAnalyticsEvent("how-to-play-exit")
    class EnterWebsite : GameOptionsAnalyticsEvent("website-enter")
    class ExitWebsite : GameOptionsAnalyticsEvent("website-exit")

    companion object {
        const val GROUP_ID = "game-options"
    }
}
