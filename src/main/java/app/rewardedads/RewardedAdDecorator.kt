/*
 * Sends rewarded-ad loading and showing to the container's providers in order, and moves to the
 * next provider when the current one signals onNext. currentIndex selects the provider that load,
 * isLoaded and show all use. If there are no providers left, or the activity is finishing, the
 * index returns to 0 and onLoadExhausted is reported.
 */
package app.rewardedads

import android.app.Activity
import app.core.AdsContainer
import app.rewarded.RewardedAdBase
import app.rewarded.RewardedAdCallbacks

class RewardedAdDecorator(
    private val container: AdsContainer
) : RewardedAdBase(container) {

    var currentIndex = 0
    var callbacks: RewardedAdCallbacks? = null
        private set

    override fun destroy() {
        // Only rewinds to the first provider; providers and callbacks are left as they are.
        currentIndex = 0
    }

    override fun isLoaded(): Boolean {
        return currentProvider()?.isReady() ?: false
    }

    override fun load(activity: Activity) {
        if (currentProvider() == null || activity.isFinishing) {
            currentIndex = 0
            callbacks?.onLoadExhausted()
            return
        }
        currentProvider()?.load(
            activity,
            object : RewardedAdListener {

                // A failure is passed on without changing providers; only onNext moves to the next
                // one.
                override fun onFailed() {
                    callbacks?.onFailed()
                }

                override fun onNext() {
                    currentIndex++
                    load(activity)
                }
            }
        )
    }

    override fun setCallbacks(callbacks: RewardedAdCallbacks) {
        this.callbacks = callbacks
    }

    override fun show(activity: Activity) {
        currentProvider()?.show(
            activity,
            object : RewardedAdShowListener {

                override fun onClicked() {
                    callbacks?.onClicked()
                }

                override fun onDismissed() {
                    callbacks?.onDismissed()
                }

                override fun onShown() {
                    callbacks?.onShown()
                }
            }
        )
    }

    /**
     * Returns null once currentIndex reaches providerCount, which ends the load chain and makes
     * isLoaded false.
     */
    private fun currentProvider(): RewardedAdProvider? {
        return if (container.providerCount() > currentIndex) {
            container.rewardedProviderAt(currentIndex)
        } else {
            null
        }
    }
}
