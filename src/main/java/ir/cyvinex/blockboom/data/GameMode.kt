package ir.cyvinex.blockboom.data

/**
 * The two ways to play. [fromStorage] falls back to [STAGE] for a missing or
 * unknown stored value.
 */
enum class GameMode { STAGE, RECORD;

    companion object {
        /**
         * The match is exact and case-sensitive, so null or any unknown name gives STAGE.
         */
        fun fromStorage(value: String?): GameMode = entries.find { it.name == value } ?: STAGE
    }
}
