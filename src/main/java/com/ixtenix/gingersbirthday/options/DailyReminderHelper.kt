/*
 * Keeps the daily reminder's on/off flag and time in mainProxy's shared preferences and keeps an
 * AlarmManager repeating broadcast to SnackReminder in step with them. Each setter writes its
 * preference and then calls setAlarm. setAlarm cancels the current alarm, schedules a new one when
 * the reminder is enabled and a time exists, and rewrites the matching entry in the reboot task
 * storage. The time picker flow passes the chosen hour and minute through both setters and then
 * fires event 8 on mainProxy's event bus.
 */
package com.ixtenix.gingersbirthday.options

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import com.ixtenix.gingersbirthday.AlarmUtil
import com.ixtenix.gingersbirthday.activity.SnackReminder
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.talkingfriends.MainProxy
import com.ixtenix.talkingfriends.gui.options.GameOptionTimePicker
import di.CoreComponentImpl
import di.requireCoreComponent
import reboot.RebootTask
import java.util.Calendar
import java.util.GregorianCalendar

class DailyReminderHelper(private val mainProxy: MainProxy) {

    internal fun isDailyRewardChecked(): Boolean {
        return mainProxy.sharedPreferences.getBoolean(
            GingersBirthdayGameOptionsPreferenceKey.DailyReminder.key,
            false
        )
    }

    internal fun setDailyRewardChecked(value: Boolean) {
        mainProxy.sharedPreferences.edit()
            .putBoolean(GingersBirthdayGameOptionsPreferenceKey.DailyReminder.key, value).apply()
        setAlarm(getDailyReminderTime(), !value)
    }

    /**
     * -1 marks a missing value and becomes null; the returned calendar holds the full saved date,
     * not only its hour and minute.
     */
    internal fun getDailyReminderTime(): Calendar? {
        val time = mainProxy.sharedPreferences.getLong(
            GingersBirthdayGameOptionsPreferenceKey.DailyReminderTime.key, -1
        )
        return if (time == -1L) null else GregorianCalendar().apply { timeInMillis = time }
    }

    internal fun setDailyReminderTime(value: Calendar?) {
        if (value == null) {
            mainProxy.sharedPreferences.edit()
                .remove(GingersBirthdayGameOptionsPreferenceKey.DailyReminderTime.key).apply()
        } else {
            mainProxy.sharedPreferences.edit().putLong(
                GingersBirthdayGameOptionsPreferenceKey.DailyReminderTime.key, value.timeInMillis
            ).apply()
        }
        // The alarm is cancelled unless the flag is on; a null value also leaves no alarm, since
        // setAlarm only schedules when it has a calendar.
        setAlarm(value, !isDailyRewardChecked())

    }

    fun setAlarm(calendar: Calendar?, cancel: Boolean) {
        val intent =
            Intent(mainProxy, SnackReminder::class.java)
        val pi: PendingIntent =
            if (Build.VERSION.SDK_INT >= 31) {
                PendingIntent.getBroadcast(
                    mainProxy,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getBroadcast(mainProxy, 0, intent, 0)
            }
        val am = mainProxy.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pi)
        var rebootTask: RebootTask? = null
        if (!cancel && calendar != null) {
            val now = System.currentTimeMillis()
            val interval = getInterval(mainProxy)
            // A past time moves ahead by whole intervals to the first slot after now: stored 08:00
            // three days ago, now 09:30, daily interval gives 3 full days, plus 1, so 08:00
            // tomorrow.
            val triggerAt = if (calendar.timeInMillis < now) calendar.timeInMillis +
                ((now - calendar.timeInMillis) / interval + 1) * interval else calendar.timeInMillis
            am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                triggerAt,
                AlarmUtil.getInterval(mainProxy),
                pi
            )
            // The stored task repeats the first trigger time and interval actually given to
            // AlarmManager.
            rebootTask = RebootTask(SnackReminder::class.java.name, triggerAt, 0, intervalMillis = AlarmUtil.getInterval(mainProxy))
        }
        // A reboot clears the alarm: the felis reboot receiver sets the one stored here again.
        val core = requireCoreComponent() as CoreComponentImpl
        val storage = core.rebootStorageProvider.get()
        // Every stored task for SnackReminder with request code 0 is dropped and at most one is
        // appended, so a cancel leaves none and repeated calls never pile up entries.
        val others = storage.load(core.jsonParser())
            .filterNot { it.receiver == SnackReminder::class.java.name && it.requestCode == 0 }
        storage.save(core.jsonParser(), others + listOfNotNull(rebootTask))
    }

    /**
     * Reads the same debugMode preference as AlarmUtil.getInterval: 60000 ms when set, otherwise
     * 86400000 ms.
     */
    fun getInterval(c: Context): Long {
        val debugMode =
            c.getSharedPreferences(c.packageName + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("debugMode", false)
        return if (debugMode) {
            60000
        } else {
            86400000
        }
    }

    fun showTimePicker(title: String, listener: TimePickerDialog.OnTimeSetListener) {
        GameOptionTimePicker.createTimePicker(mainProxy, listener, title).show()
    }

    fun showTimePicker(
        title: String,
        hourOfDay: Int,
        minute: Int,
        listener: TimePickerDialog.OnTimeSetListener
    ) {
        GameOptionTimePicker.createTimePicker(mainProxy, listener, hourOfDay, minute, title).show()
    }

    fun showDailyRewardReminderTimePicker(setDailyReminderCheckedOnTimeSet: Boolean) {

        // setDailyRewardChecked(true) runs before the new time is saved, so it schedules with the
        // previously stored time, or not at all if none exists; setDailyReminderTime then replaces
        // that alarm.
        val onTimeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            setDailyRewardChecked(true)
            // The calendar starts at the current moment, so the date, seconds and milliseconds are
            // those of the selection.
            val calendar = GregorianCalendar().apply {
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minute)
            }
            setDailyReminderTime(calendar)
            if (setDailyReminderCheckedOnTimeSet) setDailyRewardChecked(true)
            mainProxy.eventBus.fireEvent(8)
        }
        val dailyReminderTime = getDailyReminderTime()
        // The picker opens at the stored hour and minute when one exists; otherwise the overload
        // without a preset time is used.
        if (dailyReminderTime != null) {
            showTimePicker(
                mainProxy.getString(R.string.reminder_time_title),
                dailyReminderTime.get(
                    GregorianCalendar.HOUR_OF_DAY
                ), dailyReminderTime.get(GregorianCalendar.MINUTE), onTimeSetListener
            )
        } else {
            showTimePicker(
                mainProxy.getString(R.string.reminder_time_title), onTimeSetListener
            )
        }

    }
}
