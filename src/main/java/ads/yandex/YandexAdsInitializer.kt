/*
 * Acts as the Yandex implementation of AdsInitializer, lazily creating one banner, one native and
 * one rewarded provider. All three share this object, and the banner and rewarded providers also
 * take their ad requests from it.
 */
package ads.yandex

import ads.AdsInitializer
import android.content.Context
import banner.BannerAd
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds
import consent.ConsentInfo
import app.norvadex.NativeAdProvider
import app.rewardedads.RewardedAdProvider

class YandexAdsInitializer : AdsInitializer() {
    private val bannerController by lazy { BannerAdController(this) }
    private val rewardedController by lazy { RewardedAdAdapter(this) }
    private val nativeLoader by lazy { NativeAdLoaderAdapter(this) }

    override fun banner(): BannerAd = bannerController

    override fun nativeAdLoader(): NativeAdProvider = nativeLoader

    override fun rewardedAdLoader(): RewardedAdProvider = rewardedController

    override fun initialize(context: Context) {
        // onInitialized runs from the SDK's completion callback, not at once.
        MobileAds.initialize(context) { onInitialized() }
    }

    override fun setConsent(consentInfo: ConsentInfo?) {
        super.setConsent(consentInfo)
        // With no consent info, consent is reported to the SDK as granted.
        MobileAds.setUserConsent(consentInfo ?.isGranted ?: true)
    }

    /**
     * Each call returns a new plain AdRequest with no extra settings.
     */
    fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
}
