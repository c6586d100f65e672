package mediation

/**
 * Kind of ad unit a mediator is queried for.
 */
enum class AdUnitType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    SPLASH,
    AUTO_NEWS,
    MREC
}
