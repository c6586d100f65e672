package rn

/** MRAID placement type of a creative. */
enum class Placement(val jsName: String) {
	INTERSTITIAL("interstitial"),
	INLINE("inline")
}
