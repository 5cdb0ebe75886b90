/*
 * Requests up to count native ads from AdMob in a single AdLoader call and passes each arrival to
 * the listener, wrapped as an AdmobNativeAd. A counter shared by the callbacks caps deliveries at
 * count, and the nested listener reports failure at the request level.
 */
package app.admob

import android.app.Activity
import app.ads.AdUnitIds
import app.norvadex.NativeAdLoadListener
import app.norvadex.NativeAdProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdmobNativeLoader(private val provider: AdmobAdsProvider) : NativeAdProvider {
    override fun load(activity: Activity, count: Int, listener: NativeAdLoadListener) {
        var adLoadCount = 0
        val lock = Any()
        val adLoader = AdLoader.Builder(activity, activity.getString(AdUnitIds.nativeAd))
            .forNativeAd { nativeAd ->
                // Ads may arrive on different threads, so the counter is guarded
                val loaded = synchronized(lock) {
                    ++adLoadCount
                }
                // With count 3, the first three arrivals get counters 1 to 3 and are delivered. A
                // fourth would get 4 and be reported as a failure instead.
                if (loaded <= count) {
                    listener.onLoaded(AdmobNativeAd(nativeAd))
                } else {
                    listener.onFailed()
                }
            }
            .withAdListener(NativeLoadListener(listener))
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        // The same count goes to loadAds and to the cap above, so the two stay in step.
        adLoader.loadAds(provider.buildAdRequest(), count)
    }

    private class NativeLoadListener(private val listener: NativeAdLoadListener) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            listener.onFailed()
        }
    }
}
