// Stand-ins for the AdMob ad service, which is not served here and is not rebuilt: they load and
// show no ad. The rewarded ad counts as watched at once, so the hint flow goes on.
package com.talvelio.mathpuzzles

import android.content.Context

class AdMobInitializer(context: Context)

class AdMobRewardedAd(context: Context, id: String) {
    fun loadAd() {}

    fun showAd(onEarned: () -> Unit) = onEarned()
}

class AdmobInterstitial(context: Context, id: String) {
    fun showAd() {}
}
