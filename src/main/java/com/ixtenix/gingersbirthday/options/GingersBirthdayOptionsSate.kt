/*
 * Options-screen state that adds a daily reminder toggle and time to the shared game options
 * handling. Both properties read and write straight through the reminder helper, and onAction
 * passes all other actions to the base class.
 */
package com.ixtenix.gingersbirthday.options

import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.gui.options.GameOptionsState
import com.ixtenix.talkingfriends.ui.state.UiAction
import com.ixtenix.talkingfriends.ui.state.UiState
import java.util.Calendar

class GingersBirthdayOptionsSate(
    override val gameOptionsHelper: GingersBirthdayOptionsViewHelper,
    private val dailyReminderHelper: DailyReminderHelper,
    mainProxy: MainProxy
) : GameOptionsState(gameOptionsHelper, mainProxy) {

    /**
     * Nothing is cached here: each read asks the helper again.
     */
    internal var isDailyRewardChecked: Boolean
        get() = dailyReminderHelper.isDailyRewardChecked()
        set(value) {
            dailyReminderHelper.setDailyRewardChecked(value)
        }

    /**
     * Null passes through unchanged in both directions.
     */
    internal var dailyReminderTime: Calendar?
        get() = dailyReminderHelper.getDailyReminderTime()
        set(value) {
            dailyReminderHelper.setDailyReminderTime(value)
        }

    override fun onAction(action: UiAction, actionObject: Any?, callerState: UiState?) {

        when (action) {
            is GingersBirthdayGameOptionsAction.ClickDailyReminderCheckbox -> {
                isDailyRewardChecked = action.newState
                // Runs after the toggle is stored, so the redrawn options show the new value.
                refreshCurrentOptions()
            }

            is GingersBirthdayGameOptionsAction.ClickDailyReminderTime -> {
                // Only opens the picker; no time is stored here.
                gameOptionsHelper.showDailyRewardReminderTimePicker()
            }

            else -> super.onAction(action, actionObject, callerState)
        }
    }

}
