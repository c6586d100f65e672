package rtbdata

/**
 * One scalar RTB value: a String, a number (Int, Long or Double) or null.
 */
data class RtbField(val value: Any?)
