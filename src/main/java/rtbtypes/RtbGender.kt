package rtbtypes

/**
 * OpenRTB user gender, sent as "M", "F" or "O".
 */
enum class RtbGender(val wireName: String) {
    MALE("M"),
    FEMALE("F"),
    OTHER("O")
}
