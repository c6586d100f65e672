package outline

object Outlines {
    /** The error of a value that is not of the type the code expects. */
    @JvmStatic
    fun castFailure(value: Any): Throwable =
        ClassCastException("Unexpected ${value.javaClass.name}")
}
