package rn

/** MRAID state of a creative. */
enum class State(val jsName: String) {
	LOADING("loading"),
	DEFAULT("default"),
	EXPANDED("expanded"),
	RESIZED("resized"),
	HIDDEN("hidden")
}
