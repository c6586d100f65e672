package reboot

import android.content.Context
import com.squareup.moshi.Types
import json.JsonParser

/** The alarms to set again after a reboot, stored as JSON. */
class RebootStorage(context: Context) {
    private val preferences = context.getSharedPreferences("felis_reboot", Context.MODE_PRIVATE)
    private val listType = Types.newParameterizedType(List::class.java, Map::class.java)

    fun load(jsonParser: JsonParser): List<RebootTask> {
        val json = preferences.getString(KEY_TASKS, null) ?: return emptyList()
        val list = jsonParser.fromJson(listType, json) as? List<*> ?: return emptyList()
        return list.mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            RebootTask(
                receiver = map["receiver"] as? String ?: return@mapNotNull null,
                triggerAtMillis = (map["triggerAtMillis"] as? Number)?.toLong() ?: return@mapNotNull null,
                requestCode = (map["requestCode"] as? Number)?.toInt() ?: 0,
                extras = (map["extras"] as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap(),
                intervalMillis = (map["intervalMillis"] as? Number)?.toLong() ?: 0,
            )
        }
    }

    fun save(jsonParser: JsonParser, tasks: List<RebootTask>) {
        val list = tasks.map {
            mapOf(
                "receiver" to it.receiver, "triggerAtMillis" to it.triggerAtMillis, "requestCode" to it.requestCode,
                "extras" to it.extras, "intervalMillis" to it.intervalMillis,
            )
        }
        preferences.edit().putString(KEY_TASKS, jsonParser.toJson(List::class.java, list)).apply()
    }

    companion object {
        const val KEY_TASKS = "tasks"
    }
}
