package com.ixtenix.gingersbirthday;

import android.app.Dialog;

import com.ixtenix.gingersbirthday.options.DailyReminderHelper;
import com.ixtenix.talkingfriends.CommonDialogManager;

/**
 * The game's dialogs beside the common ones: 1 is the daily snack reminder (its time picker, from
 * the shop's reminder row), 2 is the one shown when the candle game ends (the rate-this-app prompt,
 * -26 of the common manager). Every other id goes to CommonDialogManager.
 */
public class GingersBirthdayDialogManager extends CommonDialogManager {

	public GingersBirthdayDialogManager(Main main) {
		super(main);
	}

	@Override
	public Dialog checkAndOpenDialog(int id, Dialog dialog) {
		switch (id) {
			case 1:
				// The picker shows itself; picking a time checks the reminder and fires event 8.
				new DailyReminderHelper(main).showDailyRewardReminderTimePicker(true);
				return null;
			case 2:
				return super.checkAndOpenDialog(-26, dialog);
			default:
				return super.checkAndOpenDialog(id, dialog);
		}
	}
}
