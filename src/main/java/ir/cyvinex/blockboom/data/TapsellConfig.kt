/*
 * Compile-time string constants for the ad app key and two zone ids.
 */
package ir.cyvinex.blockboom.data

object TapsellConfig {
    const val APP_KEY = "YOUR_TAPSELL_APP_KEY"
    const val BANNER_ZONE_ID = "YOUR_BANNER_ZONE_ID"
    const val REWARDED_ZONE_ID = "YOUR_REWARDED_ZONE_ID"
}
