package listeners

/** Told the limit-ad-tracking flag each time the advertising id is (re)loaded. */
fun interface SystemDataListener {
    fun onLimitAdTrackingChanged(isLimitAdTrackingEnabled: Boolean)
}
