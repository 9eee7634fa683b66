// Stand-in for play-services-ads' old InterstitialAd (the ad service is not rebuilt here): no ad
// ever loads, so isLoaded stays false and show() has nothing to show.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    val isLoaded: Boolean
        get() = false

    /**
     * Unlike the library, an unset adUnitId doesn't throw.
     */
    fun loadAd(request: AdRequest) {}

    fun show() {}
}
