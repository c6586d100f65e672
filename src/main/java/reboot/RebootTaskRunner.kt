package reboot

import dagger.Lazy
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * After a reboot (which clears every alarm) sets the stored alarms again; a one-time alarm whose
 * time has passed fires once and is forgotten, a repeating one goes on from its next time.
 */
class RebootTaskRunner(
    private val storage: Lazy<RebootStorage>,
    private val dispatcher: CoroutineDispatcher,
    private val jsonParser: JsonParser,
) {
    suspend fun run(rescheduler: AlarmRescheduler) = withContext(dispatcher) {
        val now = System.currentTimeMillis()
        val tasks = storage.get().load(jsonParser).map { task ->
            if (task.intervalMillis <= 0 || task.triggerAtMillis > now) {
                task
            } else {
                val missed = (now - task.triggerAtMillis) / task.intervalMillis + 1
                task.copy(triggerAtMillis = task.triggerAtMillis + missed * task.intervalMillis)
            }
        }
        tasks.forEach { rescheduler.schedule(it) }
        storage.get().save(jsonParser, tasks.filter { it.triggerAtMillis > now })
    }
}
