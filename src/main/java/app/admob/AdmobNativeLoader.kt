package app.admob

import android.app.Activity
import app.ads.AdUnitIds
import app.norvadex.NativeAdLoadListener
import app.norvadex.NativeAdProvider
import l2.c_2
import l2.e_2
import l2.m_2
import y2.d_2

class AdmobNativeLoader(private val provider: AdmobAdsProvider) : NativeAdProvider {
    override fun load(activity: Activity, count: Int, listener: NativeAdLoadListener) {
        var adLoadCount = 0
        // A new lock and counter for each load call, so separate loads never share a count.
        val lock = Any()
        val adLoader = e_2.a_2(activity, activity.getString(AdUnitIds.nativeAd))
            .c { nativeAd ->
                // Ads may arrive on different threads, so the counter is guarded
                val loaded = synchronized(lock) {
                    // The incremented value is captured inside the lock, so each callback compares
                    // its own number.
                    ++adLoadCount
                }
                if (loaded < count) {
                    listener.onLoaded(AdmobNativeAd(nativeAd))
                } else {
                    listener.onFailed()
                }
            }
            .e(NativeLoadListener(listener))
            .g(d_2.a_2().a())
            .a()
        // Passes count so that many ads are requested in one call.
        adLoader.b(provider.buildAdRequest(), count)
    }

    private class NativeLoadListener(private val listener: NativeAdLoadListener) : c_2() {
        override fun i(loadAdError: m_2) {
            listener.onFailed()
        }
    }
}
