package common

import androidx.startup.Initializer

object Dependencies {
    /** For an initializer that needs no other initializer to run first. */
    @JvmField
    val NONE: List<Class<out Initializer<*>>> = emptyList()
}
