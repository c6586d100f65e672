package un

/** Something a creative can close: set as a renderer view's tag. */
fun interface Finishable {
	fun finish()
}
