/*
 * Loads and manages one AdMob adaptive banner view behind the shared BannerAd interface. load
 * creates a new AdView, sets its unit id, size and listener, and then starts the request. The
 * nested listener sets the loaded flag and forwards success or failure to the caller. addTo,
 * remove, pause, resume and destroy act on the most recent AdView and skip it while none exists.
 */
package app.admob

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import app.ads.AdUnitIds
import banner.BannerAd
import banner.BannerAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdmobBannerAd(private val provider: AdmobAdsProvider) : BannerAd {
    private var adView: AdView? = null
    private var loaded = false

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun addTo(adContainer: ViewGroup) {
        adView?.let { adContainer.addView(it) }
    }

    override fun load(activity: Activity, listener: BannerAdListener) {
        // Reports failure at once and leaves adView unchanged when the provider is not
        // initialized.
        if (!provider.isInitialized()) {
            listener.onFailed()
            return
        }
        adView = AdView(activity)
        adView!!.apply {
            setAdUnitId(activity.getString(AdUnitIds.banner))
            setAdSize(buildAdSize(activity))
            // The listener is attached before loadAd, so the outcome of this request reaches it.
            setAdListener(AdmobBannerListener(this@AdmobBannerAd, listener))
            loadAd(provider.buildAdRequest())
        }
    }

    override fun destroy() {
        loaded = false
        adView?.destroy()
    }

    override fun pause() {
        adView?.pause()
    }

    override fun remove() {
        val adView = this.adView
        // Only a view already attached to a ViewGroup parent is detached; otherwise remove does
        // nothing.
        if (adView?.parent == null) return
        val parent = adView.parent
        if (parent !is ViewGroup) return
        parent.removeView(adView)
    }

    override fun resume() {
        adView?.resume()
    }

    // Adaptive banner size for the full screen width in dp
    private fun buildAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Converts pixels to dp. For example, 1080 px at density 2.625 gives about 411.4 dp, which
        // toInt truncates to 411.
        val widthDp = outMetrics.widthPixels / outMetrics.density
        val adWidth = widthDp.toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth)
    }

    internal class AdmobBannerListener(private val parent: AdmobBannerAd, private val listener: BannerAdListener) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            listener.onFailed()
            super.onAdFailedToLoad(loadAdError)
        }

        override fun onAdLoaded() {
            // The outer flag is set before notifying, so isLoaded already returns true inside
            // listener.onLoaded.
            parent.loaded = true
            listener.onLoaded()
            super.onAdLoaded()
        }
    }
}
