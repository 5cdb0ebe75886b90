package app.core

import ads.AdsInitializer
import ads.yandex.YandexAdsInitializer
import android.content.Context
import app.admob.AdmobAdsProvider
import app.banner.BannerAdDecorator
import app.nativead.NativeAdDecorator
import app.norvadex.ConcurrentNativeAdDecorator
import app.norvadex.NativeAdProvider
import app.rewarded.RewardedAdBase
import app.rewardedads.RewardedAdDecorator
import app.rewardedads.RewardedAdProvider
import consent.ConsentInfo

/**
 * Holds the ad provider sets in the order they are asked: when one fails to load, the decorators
 * move on to the next.
 */
class AdsContainer(private val initializers: List<AdsInitializer>) {

    fun createBannerDecorator(): BannerAdDecorator = BannerAdDecorator(this)

    fun createRewardedDecorator(): RewardedAdBase = RewardedAdDecorator(this)

    fun createNativeDecorator(): NativeAdDecorator = ConcurrentNativeAdDecorator(this)

    /**
     * Starts every provider's SDK; each reports readiness through its own initializer.
     */
    fun initialize(context: Context) {
        initializers.forEach { it.initialize(context) }
    }

    /**
     * Hands the consent answer to every provider. Null means no answer was given.
     */
    fun applyConsent(consentInfo: ConsentInfo?) {
        initializers.forEach { it.setConsent(consentInfo) }
    }

    fun providerCount(): Int = initializers.size

    fun initializerAt(index: Int): AdsInitializer = initializers[index]

    fun nativeProviderAt(index: Int): NativeAdProvider = initializers[index].nativeAdLoader()

    fun rewardedProviderAt(index: Int): RewardedAdProvider = initializers[index].rewardedAdLoader()

    companion object {
        /**
         * Yandex first, then AdMob.
         */
        fun create(context: Context): AdsContainer =
            AdsContainer(listOf(YandexAdsInitializer(), AdmobAdsProvider()))
    }
}
