/*
 * Loads a flexible-size banner through the Yandex Mobile Ads SDK and hands it to a container on
 * request. load builds a fresh BannerAdView, makes it the current view and starts the request, and
 * the SDK callbacks reach the caller's listener only while that view is still current. addTo and
 * remove attach and detach the current view, and isLoaded reports the flag that a successful load
 * sets. destroy drops both the view and the flag.
 */
package ads.yandex

import ads.AdUnitIds
import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import banner.BannerAd
import banner.BannerAdListener
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class BannerAdController(
    private val initializer: YandexAdsInitializer
) : BannerAd {
    /**
     * The current view: load replaces it and destroy clears it, and the load callbacks compare
     * against it by identity.
     */
    private var bannerAdView: BannerAdView? = null
    private var adLoaded: Boolean = false

    /**
     * Width is the full screen width in dp and height is BANNER_HEIGHT_MULTIPLIER of the screen
     * height in dp, both truncated: 1080 by 1920 px at density 2.75 gives 392 by 83 dp.
     */
    private fun createAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val heightPixels = outMetrics.heightPixels.toFloat()
        val density = outMetrics.density

        val adWidth = (widthPixels / density).toInt()
        val adHeight = (heightPixels / density * BANNER_HEIGHT_MULTIPLIER).toInt()

        return AdSize.flexibleSize(adWidth, adHeight)
    }

    override fun isLoaded(): Boolean {
        return adLoaded
    }

    override fun addTo(adContainer: ViewGroup) {
        bannerAdView ?.let {
            adContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun load(activity: Activity, listener: BannerAdListener) {
        // Without an initialized SDK the caller gets onFailed at once, and the current view and
        // flag stay as they were.
        if (!initializer.isInitialized()) {
            listener.onFailed()
            return
        }

        val adUnitId = activity.getString(AdUnitIds.DEFAULT_BANNER_AD)
        val adSize = createAdSize(activity)

        val adView = BannerAdView(activity)
        // The flag is reset before the new view becomes current, so isLoaded stays false until
        // this view's onAdLoaded.
        adLoaded = false
        bannerAdView = adView
        adView.setAdUnitId(adUnitId)
        adView.setAdSize(adSize)
        adView.setBannerAdEventListener(object: BannerAdEventListener
        {
            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                // A failure of a view that a destroy or a new load has cleared or replaced is ignored.
                if (bannerAdView !== adView)
                    return

                listener.onFailed()
            }

            override fun onAdClicked() {
            }

            override fun onImpression(impressionData: ImpressionData?) {
            }

            override fun onLeftApplication() {
            }

            override fun onReturnedToApplication() {
            }

            override fun onAdLoaded() {
                // A destroy or a new load before loading completes clears or replaces the view, so
                // this late callback is ignored.
                if (bannerAdView !== adView)
                    return

                adLoaded = true
                listener.onLoaded()
            }
        })

        adView.loadAd(initializer.createAdRequest())
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun destroy() {
        bannerAdView = null
        adLoaded = false
    }

    override fun remove() {
        // Does nothing when there is no view or the view has no parent, so a second call has no
        // effect.
        bannerAdView ?.parent ?.let {
            if (it is ViewGroup) {
                it.removeView(bannerAdView)
            }
        }
    }

    companion object {
        /**
         * Fraction of the screen height in dp that createAdSize uses as the banner height.
         */
        const val BANNER_HEIGHT_MULTIPLIER = 0.12
    }
}
