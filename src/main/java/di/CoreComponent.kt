package di

import appstart.AppControllerImpl
import applifecycle.AppLifecycleImpl
import environment.EnvironmentInfo
import json.JsonParser

/** The felis core graph of the process. */
interface CoreComponent {
    fun appController(): AppControllerImpl

    fun appLifecycle(): AppLifecycleImpl

    fun environment(): EnvironmentInfo

    fun jsonParser(): JsonParser

    companion object {
        /** Set by the init provider, before Application.onCreate. */
        @JvmStatic
        @Volatile
        var instance: CoreComponent? = null
    }
}

/** The core graph; throws when the init provider has not built it (yet). */
fun requireCoreComponent(): CoreComponent =
    CoreComponent.instance ?: throw IllegalStateException("The felis core component is not initialised")
