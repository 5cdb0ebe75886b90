package app.admob

import android.app.Activity
import android.content.Context
import app.ads.AdUnitIds
import app.rewardedads.RewardedAdListener
import app.rewardedads.RewardedAdProvider
import app.rewardedads.RewardedAdShowListener
import b3.b_2
import b3.c_2
import l2.a_2
import l2.l_2
import l2.m_2

class AdmobRewardedAd(private val provider: AdmobAdsProvider) : RewardedAdProvider {
    private var rewardedAd: b_2? = null

    override fun isReady(): Boolean {
        // Ready once a successful load has stored an ad.
        return rewardedAd != null
    }

    override fun load(context: Context, listener: RewardedAdListener) {
        b_2.a(context, context.getString(AdUnitIds.rewarded), provider.buildAdRequest(), RewardedLoadListener(listener, this))
    }

    /**
     * Before any successful load, both calls are skipped and no listener is called.
     */
    override fun show(activity: Activity, listener: RewardedAdShowListener) {
        // The callback is set before c() so dismissal and show failures reach the listener.
        rewardedAd?.b(RewardedAdCallback(listener))
        rewardedAd?.c(activity) { listener.onRewarded() }
    }

    private class RewardedLoadListener(private val listener: RewardedAdListener, private val owner: AdmobRewardedAd) : c_2() {
        override fun a(adError: m_2) {
            listener.onFailed()
        }

        override fun b(rewardedAd: b_2) {
            // Stored before notifying, so isReady() is already true inside onLoaded.
            owner.rewardedAd = rewardedAd
            listener.onLoaded()
        }
    }

    private class RewardedAdCallback(private val listener: RewardedAdShowListener) : l_2() {
        override fun b() {
            listener.onDismissed()
        }

        override fun c(adError: a_2) {
            listener.onFailedToShow()
        }

        override fun e() {
        }
    }
}
