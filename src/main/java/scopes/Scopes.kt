package scopes

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import logging.Logger2

/**
 * A scope on [dispatcher] whose children fail alone: a failing coroutine is logged under [name]
 * and does not cancel the others.
 */
fun createScope(dispatcher: CoroutineDispatcher, name: String): CoroutineScope =
    CoroutineScope(
        SupervisorJob() + dispatcher + CoroutineName(name) +
            CoroutineExceptionHandler { _, throwable -> Logger2.get().error("Coroutine failed in scope $name", throwable) }
    )
