/*
 * Holds one process-wide pair of scopes, created lazily on the first get(). Every caller shares
 * the same background (Default) scope and the same main (Main) scope.
 */
package scopes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The ad engine's coroutine scopes: background work and main-thread (view) work. */
class ScopeProvider private constructor() {
    private val background = createScope(Dispatchers.Default, "ads-background")
    private val main = createScope(Dispatchers.Main, "ads-main")

    fun backgroundScope(): CoroutineScope = background

    fun mainScope(): CoroutineScope = main

    companion object {
        private val instance by lazy { ScopeProvider() }

        @JvmStatic
        fun get(): ScopeProvider = instance
    }
}
