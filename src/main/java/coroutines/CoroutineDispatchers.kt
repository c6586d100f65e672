package coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the felis code runs on. */
class CoroutineDispatchers private constructor() {

    fun main(): CoroutineDispatcher = Dispatchers.Main

    /** For blocking work: disk, media preparation, network. */
    fun background(): CoroutineDispatcher = Dispatchers.IO

    companion object {
        private val instance = CoroutineDispatchers()

        @JvmStatic
        fun get(): CoroutineDispatchers = instance
    }
}
