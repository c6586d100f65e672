package compliance

import util.addSynchronized
import util.snapshotSynchronized

/** Holds the compliance controllers; the first registered one answers for the app. */
class ComplianceManager {
    private val controllers: MutableList<ComplianceController> = ArrayList()

    fun register(controller: ComplianceController) {
        controllers.addSynchronized(controller)
    }

    fun compliance(): ComplianceController? = controllers.snapshotSynchronized().firstOrNull()
}
