// Stand-in for play-services-ads' AdRequest (the ad service is not rebuilt here).
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
