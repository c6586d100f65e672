package component

import di.CoreComponent

/** The core component of the process, set by the init provider before anything reads it. */
object ComponentHolder {
    @JvmStatic
    lateinit var component: CoreComponent

    @JvmStatic
    fun get(): CoreComponent = component
}
