package ir.cyvinex.blockboom.data

/**
 * Whether the app may be used normally or has to show a blocker instead.
 */
sealed class AccessState {
    /** Not determined yet. */
    data object Unknown : AccessState()

    /** Normal app usage. */
    data object Allowed : AccessState()

    /** Blocked for this version, with a message and a store link. */
    data class VersionBlocked(
        val reason: String,
        val message: String,
        val storeUrl: String,
    ) : AccessState()

    /** Blocked: banned, with the given reason. */
    data class Banned(val reason: String) : AccessState()
}
