/*
 * Holds the fixed shop list of ball, cannon and background skins and looks entries up by id and
 * type. Each entry takes its preview colour from the theme catalogs: ball entries use the primary
 * colour from BallSkins, cannon entries use the body colour from CannonPresets, and background
 * entries pick one colour field from a numbered BackdropCatalog slot. The list is built once, when
 * SkinCatalog is first touched, so a failing theme lookup or bad slot index stops every lookup
 * here. The three getters only scan that list, keep its order and share no other state.
 */
package ir.cyvinex.blockboom.data

import androidx.compose.ui.graphics.Color
import app.theme.BackdropCatalog
import app.theme.BallSkins
import app.theme.BallVisual
import app.theme.CannonPresets
import app.theme.CannonVisual

/** The preview colour of a ball skin: its primary colour. */
private val BallVisual.defaultKey: Color get() = primary

/** The preview colour of a cannon skin: its body colour. */
private val CannonVisual.key: Color get() = body

/** The skin catalog. To add a skin, append one entry to [allSkins]. */
object SkinCatalog {

    /**
     * There are 47 entries: 21 balls, 8 cannons and 18 backgrounds, with ids unique across all
     * types. Exactly one entry per type is free at 0L: "default", "cannon_default" and
     * "bg_default". isPremium is set apart from coinPrice, so premium entries still carry a price,
     * for example gold_ball at 5000L. Background entries each use a distinct slot from 0 to 17, so
     * BackdropCatalog.backdrops needs at least 18 slots. Slot order differs from list order:
     * "forest" reads slot 6 while "alps" reads 7. Entries reading sky[1] need at least two sky
     * colours in their slot.
     */
    val allSkins: List<Skin> = listOf(

        // ── Balls ──────────────────────────────────────────────
        Skin(
            id = "default", name = "کلاسیک",
            description = "گوی صاف و براق",
            coinPrice = 0L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("default").defaultKey, isPremium = false
        ),
        Skin(
            id = "fire_ball", name = "بمب آتشین",
            description = "پوستهٔ تیره با هستهٔ داغ و دنبالهٔ اخگر",
            coinPrice = 500L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("fire_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "ice_ball", name = "بلور یخ",
            description = "شش‌ضلعی شفاف با دنبالهٔ برق",
            coinPrice = 800L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("ice_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "cannon_ball", name = "گلولهٔ آهنی",
            description = "گوی سنگین با نوار فلزی",
            coinPrice = 1000L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("cannon_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "neon_ball", name = "نئونی",
            description = "دنبالهٔ نواری ممتد",
            coinPrice = 1200L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("neon_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "bubble_ball", name = "حباب",
            description = "توپ صابونی با هالهٔ رنگین",
            coinPrice = 1400L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("bubble_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "bolt_ball", name = "رعد",
            description = "صاعقهٔ زرد با هستهٔ سفید",
            coinPrice = 1600L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("bolt_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "gem_ball", name = "نگین",
            description = " facet های برش‌خورده و درخشان",
            coinPrice = 1800L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("gem_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "shield_ball", name = "سپر",
            description = "زرهٔ گلردیس با نوار نقره‌ای",
            coinPrice = 2000L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("shield_ball").defaultKey, isPremium = false
        ),

        // ── More balls ─────────────────────────────────────────
        Skin(
            id = "plasma_ball", name = "پلاسما",
            description = "قرصی که با فاز می‌چرخد",
            coinPrice = 2200L, type = SkinType.BALL,
            previewColor = BallSkins.findSkin("plasma_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "star_ball", name = "ستاره",
            description = "پنج‌پر و چرخان", coinPrice = 2400L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("star_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "galaxy_ball", name = "کهکشانی",
            description = "خاردار با حلقهٔ مداری", coinPrice = 2600L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("galaxy_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "planet_ball", name = "سیاره",
            description = "گوی نواری با حلقهٔ مورب", coinPrice = 2800L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("planet_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "heart_ball", name = "قلبی",
            description = "قلب قرمز شعله‌ور", coinPrice = 3000L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("heart_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "diamond_ball", name = "الماس",
            description = "تراش هشت‌پر با برق سرد", coinPrice = 3400L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("diamond_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "coin_ball", name = "سکهٔ چرخان",
            description = "سکه‌ای که روی لبه می‌چرخد", coinPrice = 3800L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("coin_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "gold_ball", name = "طلایی",
            description = "نگین طلای خالص", coinPrice = 5000L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("gold_ball").defaultKey, isPremium = true
        ),
        Skin(
            id = "shuriken_ball", name = "شوریکن",
            description = "ستارهٔ نینجا با تیغه‌های خمیده", coinPrice = 4200L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("shuriken_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "rocket_ball", name = "راکت",
            description = "با شعلهٔ دنباله و دود آهسته", coinPrice = 4600L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("rocket_ball").defaultKey, isPremium = false
        ),
        Skin(
            id = "skull_ball", name = "جمجمه",
            description = "جمجمهٔ استخوانی با چشمهای تیره", coinPrice = 5200L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("skull_ball").defaultKey, isPremium = true
        ),
        Skin(
            id = "ufo_ball", name = "یوفو",
            description = "بشقاب پرنده با چراغ‌های چرخان", coinPrice = 5800L,
            type = SkinType.BALL, previewColor = BallSkins.findSkin("ufo_ball").defaultKey, isPremium = true
        ),

        // ── Cannons ────────────────────────────────────────────
        Skin(
            id = "cannon_default", name = "کلاسیک",
            description = "توپخانه پیش‌فرض",
            coinPrice = 0L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("cannon_default").key, isPremium = false
        ),
        Skin(
            id = "steel_cannon", name = "فولادی",
            description = "جسم فولادی با حاشیهٔ تیره",
            coinPrice = 600L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("steel_cannon").key, isPremium = false
        ),
        Skin(
            id = "chrome_cannon", name = "کروم",
            description = "بدنهٔ آینه‌ای سرد",
            coinPrice = 1000L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("chrome_cannon").key, isPremium = false
        ),
        Skin(
            id = "dragon_cannon", name = "اژدها",
            description = "نفس آتشین با حاشیهٔ اخگر",
            coinPrice = 1500L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("dragon_cannon").key, isPremium = false
        ),
        Skin(
            id = "laser_cannon", name = "لیزری",
            description = "شلیک لیزری، حاشیهٔ برق",
            coinPrice = 2000L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("laser_cannon").key, isPremium = false
        ),
        Skin(
            id = "emerald_cannon", name = "زمردی",
            description = "بدنهٔ سبز تیره و براق",
            coinPrice = 2400L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("emerald_cannon").key, isPremium = false
        ),
        Skin(
            id = "frost_cannon", name = "یخی",
            description = "بدنهٔ آبی با حاشیهٔ برفی",
            coinPrice = 2800L, type = SkinType.CANNON,
            previewColor = CannonPresets.findPreset("frost_cannon").key, isPremium = false
        ),
        Skin(
            id = "void_cannon", name = "حفره سیاه",
            description = "جذب نور", coinPrice = 3000L,
            type = SkinType.CANNON, previewColor = CannonPresets.findPreset("void_cannon").key, isPremium = true
        ),

        // ── Backgrounds ────────────────────────────────────────
        Skin(
            id = "bg_default", name = "دشت سبز",
            description = "آسمان روشن و تپه‌های سبز",
            coinPrice = 0L, type = SkinType.BACKGROUND,
            previewColor = BackdropCatalog.backdrops[0].midTerrain, isPremium = false
        ),
        Skin(
            id = "sunrise", name = "طلوع",
            description = "آفتاب پایین روی افق گرم",
            coinPrice = 900L, type = SkinType.BACKGROUND,
            previewColor = BackdropCatalog.backdrops[1].nearTerrain, isPremium = false
        ),
        Skin(
            id = "sunset", name = "غروب",
            description = "آسمان صورتی و بنفش", coinPrice = 1200L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[2].sky[1], isPremium = false
        ),
        Skin(
            id = "forest", name = "جنگل",
            description = "درخت‌ها و تپه‌های سبز", coinPrice = 1600L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[6].nearTerrain, isPremium = false
        ),
        Skin(
            id = "beach", name = "ساحل",
            description = "شن‌های گرم و آسمان باز", coinPrice = 2000L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[8].nearTerrain, isPremium = false
        ),
        Skin(
            id = "alps", name = "کوهستان",
            description = "قله‌های برفی و هوای سرد", coinPrice = 2400L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[7].midTerrain, isPremium = false
        ),
        Skin(
            id = "desert", name = "کویر",
            description = "تپه‌های شنی و آسمان داغ", coinPrice = 2600L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[10].midTerrain, isPremium = false
        ),
        Skin(
            id = "cosmic", name = "کهکشان",
            description = "سیارهٔ حلقه‌دار و ستاره‌ها", coinPrice = 2800L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[3].orb, isPremium = false
        ),

        // ── More backdrops ─────────────────────────────────────
        Skin(
            id = "neon_city", name = "شهر نئونی",
            description = "آسمان‌خراش‌های غروب", coinPrice = 3200L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[4].accent, isPremium = false
        ),
        Skin(
            id = "sakura", name = "بهار",
            description = "تپه‌های صورتی و غنچه‌های شکفته", coinPrice = 3400L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[11].midTerrain, isPremium = false
        ),
        Skin(
            id = "aurora", name = "شفق قطبی",
            description = "نورهای سبز قطبی", coinPrice = 3600L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[5].accent, isPremium = true
        ),
        Skin(
            id = "volcano", name = "آتشفشان",
            description = "زمین سیاه و آسمان سرخ", coinPrice = 4200L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[9].nearTerrain, isPremium = true
        ),
        Skin(
            id = "lagoon", name = "خلیج",
            description = "دریای فیروزه‌ای و ساحل نخل‌دار", coinPrice = 4800L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[12].nearTerrain, isPremium = true
        ),
        Skin(
            id = "canyon", name = "دره",
            description = "صخره‌های سرخ و سایه‌های سخت", coinPrice = 5200L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[13].midTerrain, isPremium = true
        ),
        Skin(
            id = "ocean", name = "اقیانوس",
            description = "پرتوهای نور، حباب‌ها و جلبک‌های چرخان", coinPrice = 5600L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[14].midTerrain, isPremium = true
        ),
        Skin(
            id = "storm", name = "طوفان",
            description = "باران و رعد و برق", coinPrice = 6000L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[15].sky[1], isPremium = true
        ),
        Skin(
            id = "fog", name = "مه",
            description = "مه‌های چرخان میان کاج‌های تیره", coinPrice = 6400L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[16].sky[1], isPremium = true
        ),
        Skin(
            id = "midnight", name = "نیمه‌شب",
            description = "آسمان پرستاره با شهاب‌سنگ", coinPrice = 6800L,
            type = SkinType.BACKGROUND, previewColor = BackdropCatalog.backdrops[17].orb, isPremium = true
        )
    )

    /**
     * Scans allSkins in order and returns the first entry whose id matches exactly, or null if
     * none does, for example on an empty or misspelled id. The match is case-sensitive, and the
     * skin type is ignored. Because every id in the list is unique, there is at most one match
     * today. If a duplicate id were appended, the earlier entry would shadow it. An id such as
     * "cannon_ball" therefore returns the ball entry, even though the name looks like a cannon.
     */
    fun getSkinById(id: String): Skin? = allSkins.firstOrNull { it.id == id }

    /**
     * Works like getSkinById, but an entry counts only if its type also equals the given type, so
     * an id under the wrong category yields null. Example: ("cannon_ball", SkinType.CANNON)
     * returns null because that entry is a BALL, while ("cannon_ball", SkinType.BALL) returns it.
     * Callers that hold an id saved for one slot can use this to reject ids belonging to another
     * category. A null result here does not show whether the id is absent or only of another type;
     * getSkinById tells the two cases apart.
     */
    fun getSkinByIdAndType(id: String, type: SkinType): Skin? =
        allSkins.firstOrNull { it.id == id && it.type == type }

    /**
     * Returns a new list with every entry of the given type, in the same order as allSkins, so
     * changing the list order changes the shop order. Example: SkinType.CANNON yields the 8 cannon
     * entries, starting with "cannon_default". Ball prices are not strictly ascending in this
     * order, since gold_ball at 5000L comes before shuriken_ball at 4200L. Each call filters the
     * whole list again, and an empty result is possible only for a type with no entries.
     */
    fun getSkinsByType(type: SkinType): List<Skin> = allSkins.filter { it.type == type }
}
