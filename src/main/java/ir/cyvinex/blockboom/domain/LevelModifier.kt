/*
 * Gives each level a twist with an icon, a label and a description. forLevel picks the boss
 * modifier, the plain one, or one of six modifiers chosen by hash.
 */
package ir.cyvinex.blockboom.domain

enum class LevelModifier(
    val icon: String,
    val label: String,
    val blurb: String,
    val isBossModifier: Boolean = false,
) {
    NONE("✨", "سطح عادی", "همه‌چیز مثل همیشه"),
    WIND("🌬️", "باد", "بلاک‌ها را باد می‌راند"),
    ICE("❄️", "یخ", "بعضی بلاک‌ها یخ‌اند؛ دوبار بزن"),
    ARMOR("🛡️", "زره", "زرهِ بعضی بلاک‌ها اول باید بشکند"),
    RUSH("⚡", "شتاب", "بلاک‌ها خیلی سریع‌تر می‌آیند"),
    BOULDER("🪨", "صخره", "چند بلاک خیلی سفت‌اند"),
    LIFT("🕊️", "بالابر", "باد بلاک‌ها را بالا می‌برد"),
    BATTLE("☠️", "باس فایت", "یک بلاک مادرِ تنها با دو برابر جان", isBossModifier = true),
    ;

    companion object {
        fun forLevel(level: Int, bossLevel: Boolean): LevelModifier {
            // Boss levels get BATTLE before the level-number rule applies, so even level 1 can be
            // a boss fight.
            if (bossLevel) return BATTLE
            if (level <= 1) return NONE
            val candidates = arrayOf(WIND, ICE, ARMOR, RUSH, BOULDER, LIFT)
            // The add-then-mod keeps the index in 0..5 even for a negative hash, and the same
            // level always maps to the same modifier.
            val idx = (hashLevel(level) % candidates.size + candidates.size) % candidates.size
            return candidates[idx]
        }

        // Integer hash mixing the level number; result is non-negative.
        private fun hashLevel(level: Int): Int {
            var h = level * -1640531535
            h = h xor (h ushr 13)
            h *= 1274126177
            h = h xor (h ushr 16)
            return h and 0x7FFFFFFF
        }
    }
}
