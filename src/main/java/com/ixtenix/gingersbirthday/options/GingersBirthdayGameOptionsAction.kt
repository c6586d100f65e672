package com.ixtenix.gingersbirthday.options

import com.ixtenix.talkingfriends.ui.state.UiAction

/**
 * The taps on the game's own rows of the settings list: the daily reminder checkbox (carrying
 * the state it asks for) and the reminder time link.
 */
sealed class GingersBirthdayGameOptionsAction : UiAction {
    data class ClickDailyReminderCheckbox(val newState: Boolean) : GingersBirthdayGameOptionsAction()

    class ClickDailyReminderTime : GingersBirthdayGameOptionsAction()
}
