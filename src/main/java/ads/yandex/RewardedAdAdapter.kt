/*
 * Loads and shows one rewarded ad through the Yandex SDK. load creates a new RewardedAd, replacing
 * any earlier one, attaches a listener that reports only load success or failure, and starts the
 * request; isReady then mirrors the SDK's loaded state. show swaps that listener for one that
 * forwards events to the show listener and displays the ad, so load must come first or show does
 * nothing.
 */
package ads.yandex

import ads.AdUnitIds
import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import app.rewardedads.RewardedAdListener
import app.rewardedads.RewardedAdShowListener
import app.rewardedads.RewardedAdProvider

internal class RewardedAdAdapter(private val initializer: YandexAdsInitializer) : RewardedAdProvider {
    /**
     * Null until the first load; each load overwrites it with a fresh ad object.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * False before any load and until the SDK marks the current ad as loaded.
     */
    override fun isReady(): Boolean = rewardedAd ?.isLoaded == true

    override fun load(context: Context, listener: RewardedAdListener) {
        val adUnitId = context.getString(AdUnitIds.DEFAULT_REWARDED_AD)
        // The listener is attached before loadAd starts the request, so the load callbacks go to
        // the caller's listener.
        rewardedAd = RewardedAd(context).apply {
            setAdUnitId(adUnitId)
            setRewardedAdEventListener(object: RewardedAdEventListener {
                override fun onAdClicked() {
                }

                override fun onAdDismissed() {
                }

                override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    listener.onFailed()
                }

                override fun onAdLoaded() {
                    listener.onLoaded()
                }

                override fun onAdShown() {
                }

                override fun onImpression(impressionData: ImpressionData?) {
                }

                override fun onLeftApplication() {
                }

                override fun onReturnedToApplication() {
                }

                override fun onRewarded(reward: Reward) {
                }
            })
            loadAd(initializer.createAdRequest())
        }
    }

    override fun show(activity: Activity, listener: RewardedAdShowListener) {
        // Replacing the listener means the load listener gets no further callbacks from this ad.
        rewardedAd ?.setRewardedAdEventListener(object: RewardedAdEventListener {
            override fun onAdClicked() {
            }

            override fun onAdDismissed() {
                listener.onDismissed()
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                listener.onClicked()
            }

            override fun onAdLoaded() {
            }

            override fun onAdShown() {
            }

            override fun onImpression(impressionData: ImpressionData?) {
            }

            override fun onLeftApplication() {
            }

            override fun onReturnedToApplication() {
            }

            override fun onRewarded(reward: Reward) {
                listener.onShown()
            }
        })

        // With no load yet, rewardedAd is null, both calls are skipped and the show listener is
        // never called.
        rewardedAd ?.show()
    }
}
