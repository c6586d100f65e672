package ce

import java.util.concurrent.CopyOnWriteArrayList

/** Holds the inventories that were set up, so they can be found by their kind (policy). */
class InventoryRegistry {
    private val inventories = CopyOnWriteArrayList<Any>()

    fun register(inventory: Any) {
        inventories.addIfAbsent(inventory)
    }

    /** The first registered inventory of type [type], or null. */
    fun <T> find(type: Class<T>): T? = inventories.firstOrNull { type.isInstance(it) }?.let(type::cast)
}
