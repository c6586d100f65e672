package performance

/** A loading phase whose duration is measured. */
enum class LoadingStage(val traceName: String) {
    /** From the start of the process to the first screen of the app. */
    APP_LOADING("Loading:App"),
}
