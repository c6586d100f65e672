/*
 * States of a StoredAd, which starts READY; peek(null) skips EXPIRED.
 */
package storage

enum class AdState {
    READY,
    DISPLAYED,
    ENDING,
    EXPIRED
}
