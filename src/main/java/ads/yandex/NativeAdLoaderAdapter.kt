/*
 * Requests a batch of native ads from the Yandex bulk loader and passes each one, wrapped in
 * NativeAdAdapter, to the caller's listener. One NativeBulkAdLoader is created on the first load
 * and reused afterwards. Each load installs a new listener on it, which counts delivered ads
 * against numberToLoad, and then asks for numberToLoad ads.
 */
package ads.yandex

import ads.AdUnitIds
import android.app.Activity
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader
import app.norvadex.NativeAdLoadListener
import app.norvadex.NativeAdProvider

class NativeAdLoaderAdapter(
    private val initializer: YandexAdsInitializer
) : NativeAdProvider {

    /**
     * Guards only the lazy creation of the loader, so two first calls do not each create one.
     */
    private val lock = Any()
    private var bulkAdLoader: NativeBulkAdLoader? = null

    override fun load(activity: Activity, numberToLoad: Int, listener: NativeAdLoadListener) {
        synchronized(lock) {
            if (bulkAdLoader == null)
                bulkAdLoader = NativeBulkAdLoader(activity)
        }

        bulkAdLoader ?.let { loader ->
            loader.setNativeBulkAdLoadListener(object : NativeBulkAdLoadListener {
                // Counts the ads delivered for this load call; it lives in the listener, so each
                // load starts again from zero.
                private var numberLoaded = 0

                override fun onAdsFailedToLoad(adRequestError: AdRequestError) {
                    listener.onFailed()
                }

                override fun onAdsLoaded(nativeAds: MutableList<com.yandex.mobile.ads.nativeads.NativeAd>) {
                    for (nativeAd in nativeAds) {
                        // Ads beyond numberToLoad are dropped: 5 returned for 3 requested delivers
                        // 3 and reports no failure.
                        if (numberLoaded >= numberToLoad)
                            break

                        ++numberLoaded
                        listener.onLoaded(NativeAdAdapter(nativeAd))
                    }

                    // Fewer ads than asked: the decorator asks the next provider for the rest.
                    if (numberLoaded < numberToLoad) {
                        listener.onFailed()
                    }
                }
            })

            val adUnitId = activity.getString(AdUnitIds.DEFAULT_NATIVE_AD)
            // Preferred ad height and width, passed to the SDK as request parameters.
            val parameters = mapOf(
                "preferable-height" to "80",
                "preferable-width" to "320"
            )
            val adRequestConfiguration = NativeAdRequestConfiguration.Builder(adUnitId)
                .setParameters(parameters)
                .build()

            loader.loadAds(adRequestConfiguration, numberToLoad)
        }
    }
}
