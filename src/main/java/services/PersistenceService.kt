package services

/** Small values the engine keeps between sessions. */
interface PersistenceService {
    fun getString(key: String): String?

    fun putString(key: String, value: String?)
}
