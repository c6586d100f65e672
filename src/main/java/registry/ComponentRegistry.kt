package registry

/** Holds the engine's app component, set once when the engine is wired. */
object ComponentRegistry {
    @Volatile
    private var component: Any? = null

    @JvmStatic
    fun set(component: Any) {
        this.component = component
    }

    @JvmStatic
    fun get(): Any = checkNotNull(component) { "The ad engine component is not set" }
}
