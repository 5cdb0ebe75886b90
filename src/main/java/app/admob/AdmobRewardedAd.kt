/*
 * Loads one AdMob rewarded ad, keeps it for showing, and relays load and full-screen events to the
 * app's listeners. The load callback stores the ad in its owner, and that stored ad is what makes
 * isReady true. show attaches a content callback and shows the stored ad, and does nothing if no
 * ad has loaded.
 */
package app.admob

import android.app.Activity
import android.content.Context
import app.ads.AdUnitIds
import app.rewardedads.RewardedAdListener
import app.rewardedads.RewardedAdProvider
import app.rewardedads.RewardedAdShowListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdmobRewardedAd(private val provider: AdmobAdsProvider) : RewardedAdProvider {
    private var rewardedAd: RewardedAd? = null

    override fun isReady(): Boolean {
        return rewardedAd != null
    }

    override fun load(context: Context, listener: RewardedAdListener) {
        // The result arrives later in RewardedLoadListener, so isReady stays false until a load
        // succeeds.
        RewardedAd.load(context, context.getString(AdUnitIds.rewarded), provider.buildAdRequest(), RewardedLoadListener(listener, this))
    }

    override fun show(activity: Activity, listener: RewardedAdShowListener) {
        // The callback is set before show() so dismissal and show failures reach the listener.
        rewardedAd?.setFullScreenContentCallback(RewardedAdCallback(listener))
        // The lambda given to show is the reward callback, so onShown fires when the user earns
        // the reward, not when the ad appears.
        rewardedAd?.show(activity) { listener.onShown() }
    }

    private class RewardedLoadListener(private val listener: RewardedAdListener, private val owner: AdmobRewardedAd) : RewardedAdLoadCallback() {
        /**
         * A failed load leaves any earlier stored ad in place.
         */
        override fun onAdFailedToLoad(adError: LoadAdError) {
            listener.onFailed()
        }

        override fun onAdLoaded(rewardedAd: RewardedAd) {
            owner.rewardedAd = rewardedAd
            listener.onLoaded()
        }
    }

    private class RewardedAdCallback(private val listener: RewardedAdShowListener) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            listener.onDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            listener.onClicked()
        }

        /**
         * The ad appearing is not forwarded; only dismissal and show failure reach the listener.
         */
        override fun onAdShowedFullScreenContent() {
        }
    }
}
