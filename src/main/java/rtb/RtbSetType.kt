package rtb

/**
 * Set-valued field (seat, currency, language or block list) of an RTB request body.
 */
enum class RtbSetType {
    WHITELISTED_SEAT,
    BLACKLISTED_SEAT,
    ALLOWED_CURRENCY,
    WHITELISTED_LANGUAGE,
    BLACKLISTED_CATEGORY,
    BLACKLISTED_ADVERTISER,
    BLACKLISTED_APPLICATION
}
