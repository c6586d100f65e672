package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The slf4j logger of the felis libraries; messages are told apart by their markers. */
object Logger2 {
    private val logger: Logger = LoggerFactory.getLogger("O7")

    @JvmStatic
    fun get(): Logger = logger
}
