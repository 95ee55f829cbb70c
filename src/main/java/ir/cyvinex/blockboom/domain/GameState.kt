package ir.cyvinex.blockboom.domain

/** The cannon's phase in a level: Aiming until its first volley leaves, then Firing. */
enum class GameState { Aiming, Firing }
