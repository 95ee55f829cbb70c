package ir.cyvinex.blockboom.data

import ir.tapsell.sdk.bannerads.TapsellBannerView

/** Holds a [TapsellBannerView] and whether its impression has already been logged. */
internal class BannerViewHolder {
    /**
     * This stays null until a banner view is assigned.
     */
    var view: TapsellBannerView? = null
    var impressionLogged = false
}
