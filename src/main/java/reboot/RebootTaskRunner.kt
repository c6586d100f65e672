package reboot

import dagger.Lazy
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * After a reboot (which clears every alarm) sets the stored alarms again; those whose time has
 * passed fire once and are forgotten.
 */
class RebootTaskRunner(
    private val storage: Lazy<RebootStorage>,
    private val dispatcher: CoroutineDispatcher,
    private val jsonParser: JsonParser,
) {
    suspend fun run(rescheduler: AlarmRescheduler) = withContext(dispatcher) {
        val tasks = storage.get().load(jsonParser)
        tasks.forEach { rescheduler.schedule(it) }
        val now = System.currentTimeMillis()
        storage.get().save(jsonParser, tasks.filter { it.triggerAtMillis > now })
    }
}
