package services

/** Privacy rules that apply to this user. */
interface LegislationService {
    /** Whether interest-based ads may be served through [network]. */
    fun isIbaEnabled(network: String): Boolean
}
