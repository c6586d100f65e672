/*
 * Schedules or cancels a repeating wake-up broadcast to SnackReminder at the given hour and minute
 * of the current day. setAlarm always cancels the matching PendingIntent first, so a later call
 * replaces the earlier alarm instead of adding a second one. getInterval supplies both the forward
 * shift for a time already passed and the repeat period.
 */
package com.ixtenix.gingersbirthday

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.ixtenix.gingersbirthday.activity.SnackReminder
import java.util.Calendar
import kotlin.jvm.JvmStatic

object AlarmUtil {
    @JvmStatic
    fun setAlarm(c: Context, hour: Int, minute: Int, cancel: Boolean) {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = hour
        cal[Calendar.MINUTE] = minute
        cal[Calendar.SECOND] = 0
        val intent = Intent(c, SnackReminder::class.java)
        // The same intent and request code 0 give the same PendingIntent, which is what cancel
        // matches; from API 31 a mutability flag is required, so FLAG_IMMUTABLE is passed.
        val pi: PendingIntent = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(c, 0, intent, 0)
        }
        val am = c.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pi)
        if (!cancel) {
            // A time already passed today is moved forward by one interval
            am.setRepeating(
                AlarmManager.RTC_WAKEUP,
                if (cal.timeInMillis < System.currentTimeMillis()) cal.timeInMillis + getInterval(c) else cal.timeInMillis,
                getInterval(c),
                pi
            )
        }
    }

    @JvmStatic
    fun getInterval(c: Context): Long {
        // Reads the app's default preference file, named after the package plus _preferences; a
        // missing key counts as false.
        val debugMode =
            c.getSharedPreferences(c.packageName + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("debugMode", false)
        // One minute in debug mode, otherwise one day
        return if (debugMode) {
            60000
        } else {
            86400000
        }
    }
}
