package app.theme

/** The scenery drawn on a backdrop's near hills is its biome. */
typealias SceneMotif = Biome
