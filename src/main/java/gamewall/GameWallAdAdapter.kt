package gamewall

/** Marks an adapter whose ad is shown as a game-wall grid icon. */
interface GameWallAdAdapter {
    /** The link the grid icon opens. */
    fun clickUrl(): String
}
