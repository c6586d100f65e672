/*
 * Extends the shared game options list with a daily reminder checkbox and a reminder time link.
 * These are appended after the inherited settings unless the BEMOBI flavor is current. Both
 * entries are built in getters, so each access reads state.isDailyRewardChecked again. Their click
 * listeners only pass an action together with the state to uiStateManager and do nothing else
 * themselves.
 */
package com.ixtenix.gingersbirthday.options

import android.content.Context
import com.ixtenix.gingersbirthday.data.models.Flavor
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.talkingfriends.gui.options.GameOption
import com.ixtenix.talkingfriends.gui.options.GameOptions
import com.ixtenix.talkingfriends.gui.options.GameOptionsState
import com.ixtenix.talkingfriends.ui.state.UiStateManager

class GingersBirthdayOptions(
    context: Context,
    override val state: GingersBirthdayOptionsSate,
    uiStateManager: UiStateManager
) : GameOptions(context, state, uiStateManager) {

    /**
     * The listener is built with the negated current value, so a click asks for the opposite of
     * what the checkbox shows.
     */
    private val dailyReminderCheckbox: GameOption.Checkbox
        get() = GameOption.Checkbox(
            10100,
            context.getString(R.string.reminder_title),
            DailyReminderCheckboxOnClickListener(
                uiStateManager,
                state,
                !state.isDailyRewardChecked
            ),
            100,
            state.isDailyRewardChecked
        )

    /**
     * The link receives isDailyRewardChecked as its last argument, which ties it to the checkbox
     * state.
     */
    private val dailyReminderTime: GameOption.LinkButton
        get() = GameOption.LinkButton(
            10200,
            context.getString(R.string.reminder_time_title),
            DailyReminderTimeOnClickListener(uiStateManager, state),
            200,
            state.isDailyRewardChecked
        )

    override suspend fun settingsOptions(): List<GameOption> = if (Flavor.isCurrentFlavorBemobi()) {
        super.settingsOptions()
    } else {
        super.settingsOptions() + listOf(
            dailyReminderCheckbox,
            dailyReminderTime,
        )
    }

    /**
     * As a data class, two listeners with equal fields compare equal and share a hash code.
     */
    data class DailyReminderCheckboxOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState,
        val newState: Boolean
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(
                state,
                GingersBirthdayGameOptionsAction.ClickDailyReminderCheckbox(newState)
            )
        }
    }

    data class DailyReminderTimeOnClickListener(
        val uiStateManager: UiStateManager,
        val state: GameOptionsState
    ) : GameOption.OnClickListener {
        override fun invoke() {
            uiStateManager.fireAction(
                state,
                GingersBirthdayGameOptionsAction.ClickDailyReminderTime()
            )
        }
    }
}
