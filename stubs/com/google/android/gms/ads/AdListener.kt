// Stand-in for play-services-ads' AdListener (the ad service is not rebuilt here): the callbacks an
// interstitial reports, none of which the stand-in InterstitialAd ever calls.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
    open fun onAdClicked() {}
}
