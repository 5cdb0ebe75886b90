package app.admob

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import app.ads.AdUnitIds
import app.bannerads.BannerAd
import app.bannerads.BannerAdListener
import l2.c_2
import l2.g_2
import l2.i_2
import l2.m_2

class AdmobBannerAd(private val provider: AdmobAdsProvider) : BannerAd {
    private var adView: i_2? = null
    private var loaded = false

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun addToContainer(adContainer: ViewGroup) {
        // Before any load, adView is null and nothing is added.
        adView?.let { adContainer.addView(it) }
    }

    override fun load(activity: Activity, listener: BannerAdListener) {
        // Fails at once without building a view; any earlier adView is kept.
        if (!provider.isInitialized()) {
            listener.onFailed()
            return
        }
        // Every load builds a new view and replaces the stored one.
        adView = i_2(activity)
        adView!!.apply {
            setAdUnitId(activity.getString(AdUnitIds.banner))
            setAdSize(buildAdSize(activity))
            setAdListener(AdmobBannerListener(this@AdmobBannerAd, listener))
            b(provider.buildAdRequest())
        }
    }

    override fun destroy() {
        // Reset so isLoaded() reports false after destroy.
        loaded = false
        adView?.a()
    }

    override fun pause() {
        adView?.c()
    }

    override fun remove() {
        val adView = this@AdmobBannerAd.adView
        // Covers both a null adView and a view that was never attached.
        if (adView?.parent == null) return
        val parent = adView.parent
        if (parent !is ViewGroup) return
        parent.removeView(adView)
    }

    override fun resume() {
        adView?.d()
    }

    // Adaptive banner size for the full screen width in dp
    private fun buildAdSize(activity: Activity): g_2 {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392.
        val density = outMetrics.widthPixels / outMetrics.density
        val adWidth = density.toInt()
        return g_2.a(activity, adWidth)
    }

    internal class AdmobBannerListener(parent: AdmobBannerAd, listener: BannerAdListener) : c_2() {
        private val parent: AdmobBannerAd = parent
        private val listener: BannerAdListener = listener

        override fun i(loadAdError: m_2) {
            listener.onFailed()
            super.i(loadAdError)
        }

        override fun k() {
            // Set before notifying, so isLoaded() is already true inside onLoaded.
            parent.loaded = true
            listener.onLoaded()
            super.k()
        }
    }
}
