package reboot

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import json.JsonParser

/**
 * Sets an alarm again after a reboot: the task's broadcast to its receiver, with its extras as JSON
 * under [EXTRA_PAYLOAD] (the same broadcast as the app's own alarm, so cancelling that cancels this
 * one). A time already past fires at once.
 */
class AlarmRescheduler(private val context: Context, private val jsonParser: JsonParser) {

    fun schedule(task: RebootTask) {
        val intent = Intent().setClassName(context, task.receiver)
            .putExtra(EXTRA_PAYLOAD, jsonParser.toJson(Map::class.java, task.extras))
        val pending = PendingIntent.getBroadcast(
            context,
            task.requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (task.intervalMillis > 0) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, task.triggerAtMillis, task.intervalMillis, pending)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, task.triggerAtMillis, pending)
        }
    }

    companion object {
        const val EXTRA_PAYLOAD = "payload"
    }
}
