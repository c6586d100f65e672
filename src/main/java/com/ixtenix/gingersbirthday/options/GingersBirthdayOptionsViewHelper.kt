package com.ixtenix.gingersbirthday.options

import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.gui.options.GameOptionsHelper

/**
 * The options screen with the game's daily snack reminder rows: its state and options are the
 * game's, and the time link opens the reminder's time picker.
 */
class GingersBirthdayOptionsViewHelper(mainProxy: MainProxy) : GameOptionsHelper(mainProxy) {
    private val dailyReminderHelper = DailyReminderHelper(mainProxy)

    override fun initWithDefaults() {
        val state = GingersBirthdayOptionsSate(this, dailyReminderHelper, mainProxy)
        initState(state)
        initOptions(GingersBirthdayOptions(mainProxy, state, uiStateManager))
    }

    /** Picking a time also turns the reminder on. */
    fun showDailyRewardReminderTimePicker() {
        dailyReminderHelper.showDailyRewardReminderTimePicker(true)
    }
}
