package com.ixtenix.talkingfriends.gui.options;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * The time picker of the options screen (24 or 12 hours as the device is set), titled.
 */
public final class GameOptionTimePicker {

    private GameOptionTimePicker() {
    }

    /** Opens at the current time. */
    public static Dialog createTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener, String title) {
        Calendar now = Calendar.getInstance();
        return createTimePicker(context, listener, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), title);
    }

    public static Dialog createTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener,
            int hourOfDay, int minute, String title) {
        TimePickerDialog dialog = new TimePickerDialog(context, listener, hourOfDay, minute,
                DateFormat.is24HourFormat(context));
        dialog.setTitle(title);
        return dialog;
    }
}
