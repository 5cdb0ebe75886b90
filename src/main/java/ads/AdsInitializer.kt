package ads

import android.content.Context
import app.norvadex.NativeAdProvider
import app.rewardedads.RewardedAdProvider
import banner.BannerAd
import consent.ConsentInfo

/**
 * One ad network: starts its SDK, remembers the consent answer and hands out its banner, native
 * and rewarded providers. Work queued with runWhenReady runs once the SDK reports it is ready.
 */
abstract class AdsInitializer {

    private var initialized = false
    private val pending = ArrayList<() -> Unit>()
    private var consent: ConsentInfo? = null

    abstract fun initialize(context: Context)

    abstract fun banner(): BannerAd

    abstract fun nativeAdLoader(): NativeAdProvider

    abstract fun rewardedAdLoader(): RewardedAdProvider

    /**
     * Called from the SDK's initialization callback; runs the queued work in order.
     */
    fun onInitialized() {
        initialized = true
        val actions = ArrayList(pending)
        pending.clear()
        actions.forEach { it() }
    }

    fun isInitialized(): Boolean = initialized

    fun runWhenReady(action: () -> Unit) {
        if (initialized) action() else pending.add(action)
    }

    open fun setConsent(consentInfo: ConsentInfo?) {
        consent = consentInfo
    }

    fun consentInfo(): ConsentInfo? = consent
}
