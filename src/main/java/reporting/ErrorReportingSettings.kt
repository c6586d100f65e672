package reporting

/**
 * How error reports are labelled: the release stage ("development" for debuggable builds,
 * "production" otherwise).
 */
data class ErrorReportingSettings(val releaseStage: String)
