package ir.cyvinex.blockboom.data

import kotlin.math.roundToInt

// Product SKUs sold through Myket
object MyketConfig {
    // discounted coin offer sku
    const val SKU_OFFER = "offer"

    // premium sku
    const val SKU_PREMIUM = "blockboom_premium_59"

    // coin pack skus
    const val SKU_COINS_SMALL = "blockboom_coins_small"
    const val SKU_COINS_MEDIUM = "blockboom_coins_medium"
    const val SKU_COINS_LARGE = "blockboom_coins_large"
    const val SKU_COINS_VERY_LARGE = "blockboom_coins_very_larg"

    // prices in rial
    const val PREMIUM_PRICE_RIAL = 389_000L
    const val OFFER_PRICE_RIAL = 189_000L

    // Coins granted by the offer
    const val OFFER_COINS = 18_000L

    // A coin pack: its sku, coin amount and price in rial
    data class CoinPack(val sku: String, val coins: Long, val priceRial: Long) {
        // Percentage saved per coin relative to the first (baseline) pack
        fun savingsPercent(): Int {
            // The first pack is the baseline, so list order matters and that pack always reports
            // 0.
            val baseline = COIN_PACKS.first().takeIf { it.coins > 0 && it.priceRial > 0 }
                ?: return 0
            val perCoin = priceRial.toDouble() / coins.toDouble()
            val baseCoin = baseline.priceRial.toDouble() / baseline.coins.toDouble()
            // Medium: 249000/16000 = 15.56 rial per coin against 129000/7000 = 18.43 gives 16. A
            // pack dearer per coin than the baseline gives a negative value.
            return ((1.0 - perCoin / baseCoin) * 100.0).roundToInt()
        }
    }

    /**
     * These sku strings must equal the SKU_COINS_* constants, since coinPackFor matches purchased
     * skus by string.
     */
    val COIN_PACKS = listOf(
        CoinPack("blockboom_coins_small", 7_000, 129_000),
        CoinPack("blockboom_coins_medium", 16_000, 249_000),
        CoinPack("blockboom_coins_large", 33_000, 449_000),
        CoinPack("blockboom_coins_very_larg", 53_000, 649_000),
    )

    val OFFER_PACK = CoinPack(SKU_OFFER, OFFER_COINS, OFFER_PRICE_RIAL)

    // every product SKU: the premium sku, the offer and the coin packs
    val ALL_PRODUCT_SKUS: List<String> =
        listOf(SKU_PREMIUM, SKU_OFFER) + COIN_PACKS.map { it.sku }

    // resolve a purchased sku to a pack (awarded by that pack's coins) or null if not a coin sku
    fun coinPackFor(sku: String): CoinPack? =
        COIN_PACKS.firstOrNull { it.sku == sku } ?: if (sku == SKU_OFFER) OFFER_PACK else null
}
