package workhelper

/** A worker's input data could not be read: the work fails for good instead of being retried. */
class InvalidInputException(message: String, cause: Throwable) : Exception(message, cause)
