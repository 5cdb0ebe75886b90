/*
 * Supplies AdMob-backed banner, native and rewarded ad objects to the shared ad initializer, and
 * builds the AdRequest that each of them loads with. The three ad objects are created lazily on
 * first request and then reused. Each one holds this provider so it can build its requests from
 * it.
 */
package app.admob

import android.content.Context
import android.os.Bundle
import ads.AdsInitializer
import banner.BannerAd
import app.norvadex.NativeAdProvider
import app.rewardedads.RewardedAdProvider
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

class AdmobAdsProvider : AdsInitializer() {

    /**
     * Lazy creation gives one instance per provider, so repeated banner() calls return the same
     * AdmobBannerAd with its loaded state.
     */
    private val bannerAd by lazy { AdmobBannerAd(this) }
    private val rewardedAd by lazy { AdmobRewardedAd(this) }
    private val nativeLoader by lazy { AdmobNativeLoader(this) }

    override fun banner(): BannerAd {
        return bannerAd
    }

    override fun nativeAdLoader(): NativeAdProvider {
        return nativeLoader
    }

    override fun rewardedAdLoader(): RewardedAdProvider {
        return rewardedAd
    }

    override fun initialize(context: Context) {
        // onInitialized is called from the MobileAds completion callback, not right after this
        // call returns.
        MobileAds.initialize(context) { onInitialized() }
    }

    fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        val consentInfo = consentInfo()
        // A null consent result adds no extras, so the request is built the same as a granted one.
        if (consentInfo != null) {
            if (!consentInfo.isGranted) {
                // Without consent, ask AdMob for non-personalized ads
                val extras = Bundle()
                extras.putString("npa", "1")
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }
        return builder.build()
    }
}
