// Stand-in for Google Mobile Ads 19.x rewarded ads (not served here): a load succeeds on the main
// looper; show() opens, grants a reward of 10 and closes at once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardItem(val amount: Int)

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(errorCode: Int) {}
}

abstract class RewardedAdCallback {
    open fun onRewardedAdOpened() {}
    abstract fun onUserEarnedReward(reward: RewardItem)
    open fun onRewardedAdClosed() {}
    open fun onRewardedAdFailedToShow(errorCode: Int) {}
}

class RewardedAd(context: Context, adUnitId: String) {

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        Handler(Looper.getMainLooper()).post { callback.onRewardedAdLoaded() }
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        callback.onRewardedAdOpened()
        callback.onUserEarnedReward(RewardItem(10))
        callback.onRewardedAdClosed()
    }
}
