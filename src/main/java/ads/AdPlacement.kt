package ads

/** Video gallery screens that show ads. */
enum class AdPlacement { Player, Playlist, ShowCase, Game }
