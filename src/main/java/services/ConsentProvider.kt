package services

/** What the user consented to. */
interface ConsentProvider {
    /** Dangerous permissions the ad networks want asked for; null before consent is known. */
    val requestableDangerousPermissions: List<String>?
}
